package com.lannovo.thermologger.data.serialization;

import com.lannovo.thermologger.core.exception.ThermologgerException;

/**
 * A serialized file does not hold what was expected.
 */
public class SerializationException extends ThermologgerException {

	private static final long serialVersionUID = 3000447810386216245L;

	public SerializationException(String message) {
		super(message);
	}
}
