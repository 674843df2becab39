/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.StringList;

public class PathQuery {

	/** Criterion: the path's element is one of the given physicalids. */
	public static final int ENDS_WITH = 1;

	private String type;
	private String where;
	private List<String> endIds;

	/** Only paths of that type are found; any type when it is not set. */
	public void setPathType(String type) {
		this.type = type;
	}

	/** Only ENDS_WITH is offered. */
	public void setCriterion(int criterion, List<String> physicalIds) {
		this.endIds = physicalIds;
	}

	public void setWhereExpression(String where) {
		this.where = where;
	}

	public PathQueryIterator getIterator(Context context, StringList selectables, short pageSize, StringList orderBy) {
		List<PathWithSelect> found = new ArrayList<>();
		for (Item item : context.query(Item.Kind.PATH, type, where))
			if (endIds == null || endIds.contains(item.to))
				found.add(new PathWithSelect(context, item, selectables));
		return new PathQueryIterator(found.iterator());
	}
}
