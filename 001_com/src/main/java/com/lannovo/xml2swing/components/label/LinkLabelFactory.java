/*
 * Digester factory that always creates a LinkLabel. An optional "type" selects a message text from
 * SwingMessages and an icon named "stock_linkbutton_" followed by the type. All other attributes
 * are then EL-evaluated and set as bean properties.
 */
package com.lannovo.xml2swing.components.label;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;
import com.lannovo.xml2swing.components.IconFactory;
import com.lannovo.xml2swing.util.SwingMessages;

import java.util.Map;

import javax.swing.JLabel;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class LinkLabelFactory extends AbstractObjectCreationFactory {

	public Object createObject(Attributes attributes) throws Exception {
		String type = attributes.getValue("type");
		
		JLabel label = new LinkLabel();
		
		if (type != null) {
			label.setText(SwingMessages.get(type));
			// For example, type "help" looks up the icon "stock_linkbutton_help".
			label.setIcon(IconFactory.get("stock_linkbutton_" + type));
		}
		
		Map<String, Object> values = SetELPropertiesRule.getValues(attributes, ((ComponentFactory) digester.getRoot()).getElEvaluator());
		values.remove("type");

		// Population runs after the type defaults, so an explicit "text" or "icon" attribute
		// overrides them.
		BeanUtils.populate(label, values);

		return label;
	}
}
