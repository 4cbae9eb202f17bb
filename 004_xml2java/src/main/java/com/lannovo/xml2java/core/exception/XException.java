package com.lannovo.xml2java.core.exception;

/**
 * Base checked exception of the xml2java framework and of the applications built on it.
 */
public class XException extends Exception {

    private static final long serialVersionUID = 2312446893120911021L;

    public XException() {
        super();
    }

    public XException(String message) {
        super(message);
    }

    public XException(String message, Throwable cause) {
        super(message, cause);
    }

    public XException(Throwable cause) {
        super(cause);
    }

    /**
     * Whether the exception handlers log this exception when they show it.
     */
    public boolean isLog() {
        return true;
    }

}
