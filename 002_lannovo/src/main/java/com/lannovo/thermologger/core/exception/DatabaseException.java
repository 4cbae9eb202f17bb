/*
 * Wraps the cause of a database failure, with or without a message of its own, as one of the
 * program's exceptions.
 */
package com.lannovo.thermologger.core.exception;

/**
 * A failure of the database.
 */
public class DatabaseException extends ThermologgerException {

	private static final long serialVersionUID = -4050411918801077457L;

	public DatabaseException(Throwable cause) {
		super(cause);
	}

	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
