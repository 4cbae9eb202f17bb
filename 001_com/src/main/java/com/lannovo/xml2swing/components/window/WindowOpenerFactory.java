/*
 * Builds a DefaultWindowOpener from an XML element's attributes for Digester, evaluating them with
 * the EL evaluator of the ComponentFactory that must be the digester's root.
 */
package com.lannovo.xml2swing.components.window;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;

import java.util.Map;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class WindowOpenerFactory extends AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes attributes) throws Exception {
		DefaultWindowOpener opener = new DefaultWindowOpener();
		Map<String, Object> values = SetELPropertiesRule.getValues(attributes, ((ComponentFactory) digester.getRoot()).getElEvaluator());
		// Removing "resource" keeps it out of the params map set next.
		opener.setResource((String) values.remove("resource"));
		opener.setParams(values);
		return opener;
	}

}
