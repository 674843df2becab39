/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import java.util.List;

public class PathWithSelect extends SelectData {

	PathWithSelect(Context context, Item item, List<String> selectables) {
		super(context, item, selectables);
	}

	/** Deletes the path from the store. */
	public void remove(Context context, boolean unused) {
		context.items.remove(item.id);
	}
}
