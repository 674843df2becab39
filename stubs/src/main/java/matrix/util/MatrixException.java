/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.util;

/**
 * Raised by the store when an operation is refused.
 */
public class MatrixException extends Exception {

	public MatrixException(String message) {
		super(message);
	}
}
