/*
 * Exception that carries display hints beside its message: a numeric message type and two flags
 * saying whether the exception type and the message should be shown. The four constructors only
 * forward to XException. The hints start at 0, true and true, and change only through the setters.
 */
package com.lannovo.xml2swing.core.exception;

import com.lannovo.xml2java.core.exception.XException;

public class TSException extends XException {
	private static final long serialVersionUID = -7917191177713205142L;
	private int messageType = 0;
	private boolean showExceptionType = true;
	private boolean showMessage = true;

	public TSException() {
		super();
	}

	public TSException(String message, Throwable cause) {
		super(message, cause);
	}

	public TSException(String message) {
		super(message);
	}

	public TSException(Throwable cause) {
		super(cause);
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int type) {
		messageType = type;
	}

	public boolean isShowExceptionType() {
		return showExceptionType;
	}

	public void setShowExceptionType(boolean showExceptionType) {
		this.showExceptionType = showExceptionType;
	}

	public boolean isShowMessage() {
		return showMessage;
	}

	public void setShowMessage(boolean showMessage) {
		this.showMessage = showMessage;
	}
}
