/*
 * Signals a failure while configuring the EL evaluator; each constructor hands its arguments
 * unchanged to the matching XException constructor.
 */
package com.lannovo.xml2java.core.exception;

/**
 * EL configuration exception.
 */
public class ElConfigurationException extends XException {

	private static final long serialVersionUID = -7624720498587133010L;

	public ElConfigurationException() {
		super();
	}

	public ElConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

	public ElConfigurationException(String message) {
		super(message);
	}

	public ElConfigurationException(Throwable cause) {
		super(cause);
	}

}
