/*
 * Wraps BeanShell evaluation errors in an XException whose message reads "resource:line: message".
 * When the error is a TargetError it is kept, so getCause reports the exception thrown inside the
 * script instead of the wrapper.
 */
package com.lannovo.xml2java.core.exception;

import bsh.EvalError;
import bsh.ParseException;
import bsh.TargetError;

public class BshException extends XException {

    private static final long serialVersionUID = 6171909256096954697L;
    
    private TargetError targetError;

    public BshException(EvalError e) {
        // This call resolves to the (String, EvalError) constructor, as do the other EvalError
        // constructors, so a TargetError is captured on every such path.
        this(e.getErrorSourceFile() + ":" + e.getErrorLineNumber(), e);
    }

    public BshException(String resource, Throwable e) {
        // Reached with a plain Throwable, no TargetError is kept and getCause defers to
        // super.getCause().
        super(resource != null ? resource + ":" : "", e);
    }    
    
    public BshException(String resource, int lineNumber, EvalError e) {
        this((resource!=null?resource:"")+":"
                +((e instanceof ParseException)?lineNumber:lineNumber+e.getErrorLineNumber())
                +": "+ e.getMessage(), e);
    }

    public BshException(String msg, String resource, int lineNumber,
            EvalError e) {
        this(resource + ":" + (lineNumber + e.getErrorLineNumber()) + ": "
                + msg, e);
    }

    public BshException(String msg, EvalError e) {
        super(msg, e);
        if (e instanceof TargetError) {
            targetError=((TargetError)e);
        }
    }
    
    /**
     * Reports a TargetError's wrapped target as the cause, and the given error otherwise.
     */
    public Throwable getCause() {
        if (targetError!=null) {
            return targetError.getTarget();
        }
        return super.getCause();
    }
    

}
