/*
 * Builds the object for a box element from its attributes. The EL-evaluated values choose the kind
 * through their type entry, compared case-insensitively, and the remaining entries are set as bean
 * properties on the result. Boxes lay out along Y or X, glue stretches, and struts and rigid areas
 * reserve fixed sizes.
 */
package com.lannovo.xml2swing.components;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.BoxLayout;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Creates boxes, glues, struts and rigid areas according to the "type" attribute
 * (vertical by default).
 */
public class BoxFactory extends AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes attributes) throws Exception {
		Map<String, Object> values = SetELPropertiesRule.getValues(attributes, ((ComponentFactory)digester.getRoot()).getElEvaluator());
		// Removing type first keeps BeanUtils.populate from treating it as a property of the
		// component.
		String type = (String) values.remove("type");
		if (type == null)
			type = "vertical";
		Component component = null;
		if ("vertical".equalsIgnoreCase(type))
			component = new Box(BoxLayout.Y_AXIS);
		else if ("horizontal".equalsIgnoreCase(type))
			component = new Box(BoxLayout.X_AXIS);
		else if ("glue".equalsIgnoreCase(type))
			component = javax.swing.Box.createGlue();
		else if ("verticalglue".equalsIgnoreCase(type))
			component = javax.swing.Box.createVerticalGlue();		
		else if ("horizontalglue".equalsIgnoreCase(type))
			component = javax.swing.Box.createHorizontalGlue();
		else if ("horizontalfill".equalsIgnoreCase(type))
			component = javax.swing.Box.createHorizontalStrut(1000);
		else if ("verticalstrut".equalsIgnoreCase(type))
			component = javax.swing.Box.createVerticalStrut(Integer.valueOf(attributes.getValue("height")));
		else if ("verticalfill".equalsIgnoreCase(type))
			component = javax.swing.Box.createVerticalStrut(1000);
		else if ("horizontalstrut".equalsIgnoreCase(type))
			component = javax.swing.Box.createHorizontalStrut(Integer.valueOf(attributes.getValue("width")));
		else if ("rigidarea".equalsIgnoreCase(type))
			component = javax.swing.Box.createRigidArea(new Dimension(Integer.valueOf(attributes.getValue("width")), Integer.valueOf(attributes.getValue("height"))));
		BeanUtils.populate(component, values);	    		    		
		return component;
	}

}
