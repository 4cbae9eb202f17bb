package com.lannovo.thermologger.core.exception;

import com.lannovo.xml2java.core.exception.XException;

/**
 * Base of the program's own exceptions. Those without a message are described by the
 * exceptions bundle.
 */
public class ThermologgerException extends XException {

	private static final long serialVersionUID = -6512003532874542707L;

	protected ThermologgerException() {
		super();
	}

	public ThermologgerException(String message) {
		super(message);
	}

	protected ThermologgerException(String message, Throwable cause) {
		super(message, cause);
	}

	protected ThermologgerException(Throwable cause) {
		super(cause);
	}
}
