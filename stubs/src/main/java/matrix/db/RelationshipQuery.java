/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.StringList;

public class RelationshipQuery {

	private String type;
	private String where;
	private short objectLimit;

	public void setRelationshipType(String type) {
		this.type = type;
	}

	/** At most that many relationships are found; 0 sets no limit. */
	public void setObjectLimit(short objectLimit) {
		this.objectLimit = objectLimit;
	}

	public void setWhereExpression(String where) {
		this.where = where;
	}

	public RelationshipQueryIterator getIterator(Context context, StringList selectables, short pageSize) {
		List<RelationshipWithSelect> found = new ArrayList<>();
		for (Item item : context.query(Item.Kind.RELATIONSHIP, type, where))
			if (objectLimit <= 0 || found.size() < objectLimit)
				found.add(new RelationshipWithSelect(context, item, selectables));
		return new RelationshipQueryIterator(found.iterator());
	}
}
