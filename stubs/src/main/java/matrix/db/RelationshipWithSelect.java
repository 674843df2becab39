/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import java.util.List;
import java.util.function.ToIntBiFunction;

import matrix.util.MatrixException;

public class RelationshipWithSelect extends SelectData {

	RelationshipWithSelect(Context context, Item item, List<String> selectables) {
		super(context, item, selectables);
	}

	public String getName() {
		return item.name;
	}

	/**
	 * Runs the modify trigger of each attribute first; when one answers non-zero nothing is written.
	 * @throws MatrixException if a modify trigger refuses
	 */
	public void setAttributes(Context context, AttributeList attributes) throws MatrixException {
		for (Attribute attribute : attributes) {
			ToIntBiFunction<Context, String[]> trigger = context.modifyTriggers.get(attribute.name);
			if (trigger != null && trigger.applyAsInt(context, new String[] {item.id}) != 0)
				throw new MatrixException("Modification of " + attribute.name + " refused on relationship " + item.id);
		}
		for (Attribute attribute : attributes)
			item.attributes.put(attribute.name, attribute.value);
	}
}
