/*
 * Subtype of TSException with the same four constructors and no added state, so callers can catch
 * it apart from its parent and still read the display hints.
 */
package com.lannovo.xml2swing.core.exception;

public class TSSkipException extends TSException {
	private static final long serialVersionUID = 270588482542178424L;

	public TSSkipException() {
		super();
	}

	public TSSkipException(String message, Throwable cause) {
		super(message, cause);
	}

	public TSSkipException(String message) {
		super(message);
	}

	public TSSkipException(Throwable cause) {
		super(cause);
	}
}
