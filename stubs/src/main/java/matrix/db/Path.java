/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.StringList;

public class Path {

	/** @return the selected values of each path among ids, in their order; unknown ids are left out */
	public static List<PathWithSelect> getSelectPathData(Context context, String[] ids, StringList selectables, boolean unused) {
		List<PathWithSelect> list = new ArrayList<>();
		for (Item item : context.find(Item.Kind.PATH, ids))
			list.add(new PathWithSelect(context, item, selectables));
		return list;
	}
}
