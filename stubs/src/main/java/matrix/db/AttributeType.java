/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

public class AttributeType {

	final String name;

	public AttributeType(String name) {
		this.name = name;
	}
}
