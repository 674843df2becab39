/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import java.util.Iterator;

public class RelationshipWithSelectItr {

	private final Iterator<RelationshipWithSelect> iterator;
	private RelationshipWithSelect current;

	public RelationshipWithSelectItr(RelationshipWithSelectList list) {
		iterator = list.iterator();
	}

	/** @return whether there is a next relationship, which obj() then gives */
	public boolean next() {
		current = iterator.hasNext() ? iterator.next() : null;
		return current != null;
	}

	public RelationshipWithSelect obj() {
		return current;
	}
}
