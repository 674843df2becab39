/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import matrix.util.StringList;

public class Relationship {

	/** @return the selected values of each relationship among ids; unknown ids are left out */
	public static RelationshipWithSelectList getSelectRelationshipData(Context context, String[] ids, StringList selectables) {
		RelationshipWithSelectList list = new RelationshipWithSelectList();
		for (Item item : context.find(Item.Kind.RELATIONSHIP, ids))
			list.add(new RelationshipWithSelect(context, item, selectables));
		return list;
	}
}
