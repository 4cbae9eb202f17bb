/*
 * Builds a Panel from an XML element's attributes for the Digester parser. The "type" attribute
 * picks a layout, and every other attribute is evaluated through the root ComponentFactory's EL
 * evaluator and copied onto the panel as bean properties.
 */
package com.lannovo.xml2swing.components.panel;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.BoxLayout;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Class responsible for constructing {@link Panel}
 * 
 * @see AbstractObjectCreationFactory
 */
public class PanelFactory extends AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes attributes) throws Exception {
		String type = attributes.getValue("type");
		Panel panel = new Panel();
		// A missing or unrecognized type keeps the JPanel default FlowLayout.
		if (type != null) {
			if ("vertical".equalsIgnoreCase(type)) {
				panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			} else if ("horizontal".equalsIgnoreCase(type)) {
				panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			} else if ("right".equalsIgnoreCase(type)) {
				panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			} else if ("left".equalsIgnoreCase(type)) {
				panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			} else if ("border".equalsIgnoreCase(type)) {
				panel.setLayout(new BorderLayout());
				// Border panels use CENTER as the constraint for later children, so each added
				// child goes into the center slot.
				panel.setConstraints(BorderLayout.CENTER);
			} else if ("card".equalsIgnoreCase(type)) {
				panel.setLayout(new CardLayout());
			}
		}
		Map<String, Object> values = SetELPropertiesRule.getValues(attributes, ((ComponentFactory) digester.getRoot()).getElEvaluator());
		// The type is already used above, so it is removed to keep it from being copied as a bean
		// property.
		values.remove("type");
		BeanUtils.populate(panel, values);
		return panel;
	}

}
