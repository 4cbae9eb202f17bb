package com.lannovo.thermologger.core.exception;

/**
 * An imported file could not be read.
 */
public class ImportationException extends ThermologgerException {

	private static final long serialVersionUID = -3557034382484145807L;

	public ImportationException() {
		super();
	}
}
