/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import java.util.ArrayList;

public class AttributeList extends ArrayList<Attribute> {

	public AttributeList(int initialCapacity) {
		super(initialCapacity);
	}

	public void addElement(Attribute attribute) {
		add(attribute);
	}
}
