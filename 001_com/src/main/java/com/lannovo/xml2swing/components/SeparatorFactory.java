/*
 * Digester creation factory that turns a separator element into a JGoodies titled separator,
 * reading the element's attributes through the root ComponentFactory's EL evaluator so that the
 * "text" attribute may hold an expression.
 */
package com.lannovo.xml2swing.components;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;

import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class SeparatorFactory extends AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes attributes) throws Exception {
		
		Map<String, Object> values = SetELPropertiesRule.getValues(attributes, ((ComponentFactory) digester.getRoot()).getElEvaluator());
		
		JComponent c = DefaultComponentFactory.getInstance().createSeparator((String) values.get("text"));
		// Three pixels of empty space above and below keep the separator apart from the rows
		// around it.
		c.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		
		return c;
	}

}
