/*
 * Reports a failure on the 1-Wire bus with a message that describes it, and optionally the
 * underlying cause.
 */
package com.lannovo.thermologger.core.exception;

/**
 * A failure on the 1-Wire bus.
 */
public class OneWireXException extends ThermologgerException {

	private static final long serialVersionUID = -1373837501211869101L;

	public OneWireXException(String message) {
		super(message);
	}

	public OneWireXException(String message, Throwable cause) {
		super(message, cause);
	}
}
