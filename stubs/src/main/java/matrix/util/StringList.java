/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.util;

import java.util.ArrayList;

/**
 * A list of strings, used for selectables and multi-valued select results.
 */
public class StringList extends ArrayList<String> {

	public StringList() {
	}

	public StringList(int initialCapacity) {
		super(initialCapacity);
	}

	public void addElement(String value) {
		add(value);
	}
}
