/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * The values selected on one item when it was fetched.
 */
class SelectData {

	final Item item;
	private final Map<String, StringList> data = new HashMap<>();

	SelectData(Context context, Item item, List<String> selectables) {
		this.item = item;
		for (String selectable : selectables)
			data.put(selectable, item.select(context, selectable));
	}

	/** @return the first value selected, or null */
	public String getSelectData(String selectable) {
		StringList values = getSelectDataList(selectable);
		return values.isEmpty() ? null : values.get(0);
	}

	/** @return every value selected; empty when there is none */
	public StringList getSelectDataList(String selectable) {
		return data.getOrDefault(selectable, new StringList());
	}
}
