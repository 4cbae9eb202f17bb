/*
 * Digester factory that reads an element's attributes and builds one ELCallParamRule, choosing its
 * constructor by which optional attribute is present.
 */
package com.lannovo.xml2java.core;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Builds the ELCallParamRule of an <code>el-call-param-rule</code> element, as the
 * xmlrules <code>call-param-rule</code> does for CallParamRule.
 */
public class ElCallParamRuleFactory extends AbstractObjectCreationFactory {

    public Object createObject(Attributes attributes) {
        // paramnumber is required: when it is missing or not an integer, parseInt throws
        // NumberFormatException.
        int paramIndex = Integer.parseInt(attributes.getValue("paramnumber"));
        String attributeName = attributes.getValue("attrname");
        String fromStack = attributes.getValue("from-stack");
        String stackIndex = attributes.getValue("stack-index");
        // Checked in fixed order: attrname wins over stack-index, which wins over from-stack; with
        // attrname and stack-index both set, only attrname is used.
        if (attributeName != null) {
            return new ELCallParamRule(paramIndex, attributeName);
        } else if (stackIndex != null) {
            return new ELCallParamRule(paramIndex, Integer.parseInt(stackIndex));
        } else if (fromStack != null) {
            return new ELCallParamRule(paramIndex, Boolean.parseBoolean(fromStack));
        }
        return new ELCallParamRule(paramIndex);
    }

}
