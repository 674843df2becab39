/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

public class Attribute {

	final String name;
	final String value;

	public Attribute(AttributeType type, String value) {
		this.name = type.name;
		this.value = value;
	}
}
