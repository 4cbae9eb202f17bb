package com.lannovo.thermologger.core.exception;

/**
 * An operation that demo mode does not allow.
 */
public class ModeDemoUnsupportedOperationException extends ThermologgerException {

	private static final long serialVersionUID = -851491939502434499L;

	public ModeDemoUnsupportedOperationException() {
		super();
	}
}
