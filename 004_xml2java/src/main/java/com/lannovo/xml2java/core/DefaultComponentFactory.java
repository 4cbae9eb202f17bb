/*
 * Creates components for Digester: with a className attribute it instantiates that class
 * reflectively, otherwise it asks the ComponentFactory for the given resource. It then fills bean
 * properties from the remaining attributes after EL evaluation.
 */
package com.lannovo.xml2java.core;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class DefaultComponentFactory extends AbstractObjectCreationFactory {

    public Object createObject(Attributes attributes) throws Exception {
        Object result = null;
        String className = attributes.getValue("className");
        // A className is instantiated through its no-arg constructor. Otherwise the component is
        // built from resource.
        if (className != null) {
            result = Class.forName(className).newInstance();
        } else {
            result = ComponentFactoryFactory.getInstance().createObject()
                    .createComponent(attributes.getValue("resource"));
        }

        Map<String, Object> values = SetELPropertiesRule.getValues(attributes,
                ((ComponentFactory) digester.getRoot()).getElEvaluator());
        // The attribute that chose the creation path is removed, so BeanUtils does not try to set
        // it as a property.
        if (className != null) {
            values.remove("className");
        } else {
            values.remove("resource");
        }
        BeanUtils.populate(result, values);

        return result;
    }

}
