package com.lannovo.xml2swing.core.exception;

import com.lannovo.xml2java.core.exception.XException;

/**
 * An error caused by what the user entered or chose, such as a failed validation.
 */
public class UserException extends XException {
	private static final long serialVersionUID = 4160398512409431316L;

	public UserException(String message) {
		super(message);
	}

	public UserException(String message, Throwable cause) {
		super(message, cause);
	}
}
