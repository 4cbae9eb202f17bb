package com.lannovo.xml2java.core;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.digester.SetPropertiesRule;
import org.xml.sax.Attributes;

/** This rule evaluate attributes values as EL expressions before using them to set beans properties.
 *  This plays along with the ComponentFactory which has an ELEvaluator.
 */
public class SetELPropertiesRule extends SetPropertiesRule {
    /** The attributes mapped to other property names, as the constructors give them. */
    private String[] attributeNames = {};
    private String[] propertyNames = {};

    /** Construct a "set properties" rule with the default parsing behavior.
     */
    public SetELPropertiesRule() {
    }
    /** Construct a "set properties" rule with the specified parsing behavior.
     *
     * @param attributeName Name of the attribute to be mapped
     * @param propertyName Name of the property to be set
     */
    public SetELPropertiesRule(String attributeName, String propertyName) {
        super(attributeName, propertyName);
        this.attributeNames = new String[] { attributeName };
        this.propertyNames = new String[] { propertyName };
    }
    /** Construct a "set properties" rule with the specified parsing behavior.
     *
     * @param attributeNames Names of the attributes to be mapped
     * @param propertyNames Names of bean properties corresponding to these attributes
     */
    public SetELPropertiesRule(String[] attributeNames, String[] propertyNames) {
        super(attributeNames, propertyNames);
        this.attributeNames = attributeNames;
        this.propertyNames = propertyNames;
    }
    /**
     * Process the beginning of this element.
     *
     * @param attributes The attribute list of this element
     *
     * @throws NoSuchMethodException if <code>ignoreMissingProperty</code>
     *  property is set to false and we can't find the setter
     *  method for a property specified in the configuration.
     */
    @Override
    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        // The digester root must be a ComponentFactory, or this cast throws ClassCastException.
        Map<String, Object> values = getValues(attributes, ((ComponentFactory) digester.getRoot()).getElEvaluator());
        // A mapped attribute sets its property; one without a property name is ignored.
        for (int i = 0; i < attributeNames.length; i++) {
            if (values.containsKey(attributeNames[i])) {
                Object value = values.remove(attributeNames[i]);
                if (i < propertyNames.length && propertyNames[i] != null) {
                    values.put(propertyNames[i], value);
                }
            }
        }
        Object top = digester.peek();
        // Every attribute is checked before populate runs, so a missing setter fails the element
        // before any property is set.
        if (!isIgnoreMissingProperty()) {
            // Verify that this property exists on the target object;
            // it is a way of checking the correctness of the digester
            // although there still can be problems
            for (String attrName : values.keySet()) {
                if (!PropertyUtils.isWriteable(top, attrName)) {
                    throw new NoSuchMethodException(
                            "Property " + attrName + " can't be set");
                }
            }
        }
        // BeanUtils converts each value to the property's type, whether it is a raw string or an
        // evaluated EL result.
        BeanUtils.populate(top, values);
    }
    /**
     * Return a map of attributes of the specified element,
     * with attribute values containing "${" interpreted as expressions,
     * using the provided ELEvaluator.
     *
     * @param attributes The attribute list for this element
     * @param elEvaluator The ELEvaluator instance to use
     * @return a map of attribute name <-> value
     * @throws NoSuchMethodException some problem occurred
     */
    public static Map<String, Object> getValues(Attributes attributes, ELEvaluator elEvaluator) throws NoSuchMethodException {
        // Values containing "${" are evaluated, and all others stay strings. Names ending in
        // "Expr" skip evaluation, so title="${x}" with x bound to "a" yields "a", while
        // titleExpr="${x}" passes the literal text "${x}" through. The whole value is evaluated as
        // one expression.
        Map<String, Object> values = new HashMap<String, Object>();
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.getLocalName(i);
            // The local name is empty when the parser is not namespace-aware, so the qualified
            // name is used instead.
            if ("".equals(name)) {
                name = attributes.getQName(i);
            }
            String value = attributes.getValue(i);
            // skip EL resolution if attribute name ends with Expr
            if (!name.endsWith("Expr") && value.contains("${")) {
                if (name != null) {
                    values.put(name, elEvaluator.getExpressionValue(value));
                }
            } else {
                values.put(name, value);
            }
        }
        return values;
    }
}
