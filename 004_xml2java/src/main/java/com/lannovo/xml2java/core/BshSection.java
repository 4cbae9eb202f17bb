/*
 * Wraps a piece of BeanShell code so it can be run repeatedly in the interpreter of a Core.
 * Callers set the code, the core and the parameter names, call init once, and then call execute
 * for each run. In compiled mode init defines a function named func_ plus the absolute hashCode,
 * and builds a call statement whose arguments are variables named paramName_ plus the same suffix.
 * execute binds the arguments to those variables, evaluates the call statement, and then clears
 * the bindings. Script failures are reported with the section's resource and line number.
 */
package com.lannovo.xml2java.core;

import bsh.EvalError;
import bsh.TargetError;

import com.lannovo.xml2java.core.exception.BshException;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.XmlSourceInfo;

import java.io.Serializable;

/**
 * <p>
 * Sección de código bsh.
 * </p>
 */
public class BshSection implements XmlSourceInfo, Initializable, Serializable {

    private static final long serialVersionUID = -5175995810099457635L;

    // Markers
    public static String NO_RESULT = "NO RESULT";

    /**
     * Trimmed, non-blank BeanShell source. It stays null when only null or blank text has been
     * set, and then init and execute do nothing.
     */
    private String code;
    private Core core;
    /**
     * Starts at 0 and is increased by setResourceInfo, so a value set earlier acts as an offset.
     * init lowers it by one for compiled sections.
     */
    private int lineNumber = 0;
    private String resource;
    private String[] paramNames;
    /**
     * When true, init generates a void function and a call without return. Otherwise the function
     * returns Object and the call statement returns its value.
     */
    private boolean voidResult;
    /**
     * True by default, which wraps the code in a generated function. When false, the code text
     * itself is used as the call statement.
     */
    private boolean compiled = true;

    // Definido para el init()
    private String callStatement;

    public BshSection() {
        super();
    }

    /**
     * Arguments are matched to paramNames by position, so params needs at least as many entries as
     * there are names. With names {"a"} and a hash of 42, params[0] is bound to a_42, the variable
     * init placed in the call statement.
     */
    public Object execute(Object[] params) throws XException {
        Object result = NO_RESULT;
        if (code != null) {
            try {
                int index = 0;

                // Inicializa valores de parametros
                if (paramNames != null && params != null) {
                    for (String paramName : paramNames) {
                        core.getInterpreter().set(
                                paramName + "_"
                                        + (hashCode() > 0 ? hashCode()
                                                : -hashCode()),
                                params[index++]);
                    }
                }

                try {
                    // Before init has run, callStatement is null, so nothing is evaluated and
                    // execute returns NO_RESULT.
                    if (callStatement != null) {
                        result = core.getInterpreter().eval(callStatement);
                    }
                } finally {
                    // Borra valores de parametros
                    if (paramNames != null && params != null) {
                        for (String paramName : paramNames) {
                            // Each binding is reset to null after the call, also a failed one, so
                            // the arguments are no longer reachable through the interpreter.
                            core.getInterpreter().set(
                                    paramName + "_"
                                            + (hashCode() > 0 ? hashCode()
                                                    : -hashCode()), null);
                        }
                    }
                }

            } catch (TargetError e) {
                // A script error that wraps an XException is rethrown as that exception. Any other
                // error becomes a BshException carrying the resource and line.
                if (e.getTarget() instanceof XException) {
                    throw (XException) e.getTarget();
                }
                throw new BshException(resource, lineNumber, e);
            } catch (EvalError e) {
                throw new BshException(resource, lineNumber, e);
            }
        }
        return result;
    }

    public String getCode() {
        return code;
    }

    /**
     * A null or blank argument keeps the previous code instead of clearing it.
     */
    public void setCode(String code) {
        if (code != null) {
            code = code.trim();
            if (!"".equals(code)) {
                this.code = code;
            }
        }
    }

    public void setCore(Core core) {
        this.core = core;
    }

    /**
     * @return the lineNumber
     */
    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * @param lineNumber
     *            the lineNumber to set
     */
    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    /**
     * @return the resource
     */
    public String getResource() {
        return resource;
    }

    /**
     * @param resource
     *            the resource to set
     */
    public void setResource(String resource) {
        this.resource = resource;
    }

    @Override
    public void setResourceInfo(String resource, int lineNumber) {
        this.resource = resource;
        // Adds to the current value rather than replacing it.
        this.lineNumber += lineNumber;
    }

    /**
     * @return the paramNames
     */
    public String[] getParamNames() {
        return paramNames;
    }

    /**
     * @param paramNames
     *            the paramNames to set
     */
    public void setParamNames(String[] paramNames) {
        this.paramNames = paramNames;
    }

    /**
     * @return the voidResult
     */
    public boolean isVoidResult() {
        return voidResult;
    }

    /**
     * @param voidResult
     *            the voidResult to set
     */
    public void setVoidResult(boolean voidResult) {
        this.voidResult = voidResult;
    }

    /**
     * @return the compiled
     */
    public boolean isCompiled() {
        return compiled;
    }

    /**
     * @param compiled
     *            the compiled to set
     */
    public void setCompiled(boolean compiled) {
        this.compiled = compiled;
    }

    @Override
    public void init() throws XException {
        // No se reinicializa si ya está inicializado
        if (callStatement != null) {
            return;
        }

        if (code != null) {
            try {
                if (compiled) {

                    String params = "";
                    // Builds the typed parameter list: {"a","b"} gives "Object a,Object b".
                    // paramNames must be non-null in compiled mode.
                    for (String paramName : paramNames) {
                        params += (!"".equals(params) ? "," : "") + "Object "
                                + paramName;
                    }

                    // With hash 42, voidResult false and code "x = a;" this gives Object
                    // func_42(Object a,Object b) {\nx = a;\nreturn "NO RESULT";\n}. The appended
                    // return makes code that ends without its own return yield NO_RESULT.
                    String functionCode = (voidResult ? "void" : "Object")
                            + " func_"
                            + (hashCode() > 0 ? hashCode() : -hashCode()) + "("
                            + params + ") {\n" + code
                            + (!voidResult ? "\nreturn \"" + NO_RESULT + "\";"
                                    : "\n") + "\n}";
                    // This evaluation only defines the function in the interpreter. The section
                    // code itself runs later, on each execute.
                    core.getInterpreter().eval(functionCode);

                    // Declara la llamada de invocación de la función
                    params = "";
                    for (String paramName : paramNames) {
                        params += (!"".equals(params) ? "," : "") + paramName;
                    }
                    String callParams = "";
                    // The call arguments are the suffixed variables that execute sets. Continuing
                    // the example, this gives return func_42(a_42,b_42); for a non-void section.
                    for (String paramName : paramNames) {
                        callParams += (!"".equals(callParams) ? "," : "")
                                + paramName
                                + "_"
                                + (hashCode() > 0 ? hashCode() : -hashCode());
                    }

                    callStatement = (voidResult ? "" : "return ") + "func_"
                            + (hashCode() > 0 ? hashCode() : -hashCode()) + "("
                            + callParams + ");";

                    // Ajusta el linenumber
                    lineNumber--;

                } else {
                    // Uncompiled code is evaluated as it stands on every execute. It therefore
                    // sees only the suffixed argument variables, not the plain parameter names.
                    callStatement = "\n" + code + "\n\n";
                }
            } catch (EvalError e) {
                throw new BshException(resource, lineNumber, e);
            }
        }
    }

}
