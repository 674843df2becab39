/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import matrix.util.StringList;

public class BusinessObject {

	/** @return the selected values of each business object among ids; unknown ids are left out */
	public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context context, String[] ids, StringList selectables) {
		BusinessObjectWithSelectList list = new BusinessObjectWithSelectList();
		for (Item item : context.find(Item.Kind.OBJECT, ids))
			list.add(new BusinessObjectWithSelect(context, item, selectables));
		return list;
	}
}
