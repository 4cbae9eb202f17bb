/*
 * An XException subtype that adds no state or behaviour; each of its four constructors passes its
 * message and/or cause straight to the matching XException constructor.
 */
package com.lannovo.xml2swing.components.window;

import com.lannovo.xml2java.core.exception.XException;

public class WindowOpeningException extends XException {

	private static final long serialVersionUID = -3953547496312801494L;

	public WindowOpeningException() {
		super();
	}

	public WindowOpeningException(String message, Throwable cause) {
		super(message, cause);
	}

	public WindowOpeningException(String message) {
		super(message);
	}

	public WindowOpeningException(Throwable cause) {
		super(cause);
	}

}
