/*
 * Checked exception built either from a message alone or from a wrapped cause; no constructor
 * takes both.
 */
package com.lannovo.util.reporter;

/**
 * Error al generar un informe.
 */
public class ReportException extends Exception {

    private static final long serialVersionUID = -1949620447093405151L;

    public ReportException(String message) {
        super(message);
    }

    public ReportException(Throwable cause) {
        super(cause);
    }

}
