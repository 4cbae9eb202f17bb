/*
 * Acts as a Digester CallParamRule that, for attribute-sourced parameters, replaces a String value
 * containing "${" with its result from the root ComponentFactory's EL evaluator. Attributes whose
 * names end in "Expr" keep the raw text.
 */
package com.lannovo.xml2java.core;

import org.apache.commons.digester.CallParamRule;
import org.xml.sax.Attributes;

public class ELCallParamRule extends CallParamRule {

    public ELCallParamRule(int paramIndex, boolean fromStack) {
        super(paramIndex, fromStack);
    }

    public ELCallParamRule(int paramIndex, int stackIndex) {
        super(paramIndex, stackIndex);
    }

    public ELCallParamRule(int paramIndex, String attributeName) {
        super(paramIndex, attributeName);
    }

    public ELCallParamRule(int paramIndex) {
        super(paramIndex);
    }

    public void begin(Attributes attributes) throws Exception {
        super.begin(attributes);

        // super.begin has already stored the attribute in the top parameter array, and this
        // overwrites that slot in place. For example, title="${x}" is evaluated while
        // titleExpr="${x}" stays literal. Stack- or body-sourced parameters are untouched.
        if (attributeName != null) {
            Object[] parameters = (Object[]) digester.peekParams();
            Object param = parameters[paramIndex];
            if (param != null && param instanceof String
                    && !attributeName.endsWith("Expr")
                    && ((String) param).contains("${")) {
                parameters[paramIndex] = ((ComponentFactory) digester.getRoot())
                        .getElEvaluator().getExpressionValue((String) param);
            }
        }

    }

}
