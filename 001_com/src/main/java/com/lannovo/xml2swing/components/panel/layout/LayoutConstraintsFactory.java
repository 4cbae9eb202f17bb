/*
 * Picks the constraint object that goes with a child added to a panel. The current form reads the
 * EL-evaluated value attribute. The older form switches on type: for border it returns the
 * evaluated where attribute, for gridbag it hands off to GridBagConstraintsFactory, and for card
 * it returns the raw cardName.
 */
package com.lannovo.xml2swing.components.panel.layout;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;

import java.util.Map;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class LayoutConstraintsFactory extends AbstractObjectCreationFactory {
	
	private static final Logger logger = Logger.getLogger(LayoutConstraintsFactory.class);

	@Override
	public Object createObject(Attributes attributes) throws Exception {
		
		Object result = null;
		
		String type = attributes.getValue("type");
		if (type != null) {
			if ("border".equalsIgnoreCase(type)) {
				Map<String, Object> properties = SetELPropertiesRule.getValues(attributes, ((ComponentFactory)digester.getRoot()).getElEvaluator());
				properties.remove("type");
				// Yields null when no where attribute is given.
				result = properties.get("where"); 
			} else if ("gridbag".equalsIgnoreCase(type)) {
				GridBagConstraintsFactory factory = new GridBagConstraintsFactory();
				// The new factory reads the digester's root and stack, so it must share this
				// factory's digester before createObject is called.
				factory.setDigester(digester);
				// Returns at once, so the gridbag path never logs the deprecation warning below.
				return factory.createObject(attributes);
			} else if ("card".equalsIgnoreCase(type)) {
				// Unlike the other branches, cardName is taken as written and not passed through
				// the EL evaluator.
				result = attributes.getValue("cardName");
			}
			// Logged for border, card and also any unrecognised type, which leaves result null.
			logger.warn("DEPRECATED. use value attribute instead. " + ((ComponentFactory)digester.getRoot()).getResourceInfo());
		} else {
			Map<String, Object> properties = SetELPropertiesRule.getValues(attributes, ((ComponentFactory)digester.getRoot()).getElEvaluator());
			result = properties.get("value");
		}

		return result;
	}

}
