/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import java.util.Iterator;

public class RelationshipQueryIterator {

	private final Iterator<RelationshipWithSelect> iterator;

	RelationshipQueryIterator(Iterator<RelationshipWithSelect> iterator) {
		this.iterator = iterator;
	}

	/** @return the next relationship found, or null at the end */
	public RelationshipWithSelect next() {
		return iterator.hasNext() ? iterator.next() : null;
	}

	public void close() {
	}
}
