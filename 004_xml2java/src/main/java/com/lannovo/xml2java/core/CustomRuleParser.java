package com.lannovo.xml2java.core;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.digester.xmlrules.DigesterRuleParser;
import org.xml.sax.Attributes;

public class CustomRuleParser extends DigesterRuleParser {

    /**
     * <p>
     * Adds instance rules for <code>set-el-properties-rule</code>,
     * <code>set-xml-resource-info-rule</code> and
     * <code>el-call-param-rule</code>.
     */
    public void addRuleInstances(Digester digester) {
        super.addRuleInstances(digester);
        String ruleClassName = Rule.class.getName();

        // addSetNext with "add" passes each created rule, typed as Rule, to the object beneath it
        // on the digester stack.
        digester.addObjectCreate("*/set-el-properties-rule",
                SetELPropertiesRule.class);
        digester.addSetNext("*/set-el-properties-rule", "add", ruleClassName);
        digester.addObjectCreate("*/set-xml-resource-info-rule",
                SetXmlResourceInfoRule.class);
        digester.addSetNext("*/set-xml-resource-info-rule", "add",
                ruleClassName);

        // The el-call-param-rule element gets three rules: the factory builds the rule,
        // PatternRule scopes its pattern, and setNext registers it.
        digester.addFactoryCreate("*/el-call-param-rule",
                new ElCallParamRuleFactory());
        digester.addRule("*/el-call-param-rule", new PatternRule("pattern"));
        digester.addSetNext("*/el-call-param-rule", "add", ruleClassName);
    }

    /**
     * Rule implementation that saves the match pattern in a stack.
     */
    private class PatternRule extends Rule {

        private String attrName;

        private String pattern = null;

        /**
         * Constructs pattern rule.
         * 
         * @param attrName
         *            Name of attribute that contains pattern
         */
        public PatternRule(String attrName) {
            this.attrName = attrName;
        }

        /**
         * This method is called when the beginning of a matching XML element is
         * encountered.
         */
        public void begin(Attributes attributes) {
            pattern = attributes.getValue(attrName);
            if (pattern != null) {
                patternStack.push(pattern);
            }
        }

        /**
         * This method is called when the end of a matching XML element is
         * encountered.
         */
        public void end() {
            // Pops only when begin pushed, keeping patternStack balanced for elements without the
            // attribute.
            if (pattern != null) {
                patternStack.pop();
            }
        }
    }

}
