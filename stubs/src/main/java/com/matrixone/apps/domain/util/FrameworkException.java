/* Stand-in for the host PLM server: not deployed with the programs. */
package com.matrixone.apps.domain.util;

public class FrameworkException extends Exception {

	public FrameworkException(String message) {
		super(message);
	}
}
