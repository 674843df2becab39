/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import java.util.Iterator;

public class PathQueryIterator {

	private final Iterator<PathWithSelect> iterator;

	PathQueryIterator(Iterator<PathWithSelect> iterator) {
		this.iterator = iterator;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public PathWithSelect next() {
		return iterator.next();
	}

	public void close() {
	}
}
