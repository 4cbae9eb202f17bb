/*
 * Creates a Font from EL-evaluated name, style and size attributes, defaulting to plain style and
 * size 16.
 */
package com.lannovo.xml2swing.components;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;

import java.awt.Font;
import java.util.Map;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class FontFactory extends AbstractObjectCreationFactory {

	private static final long serialVersionUID = -1353539944980679506L;

	@Override
	public Object createObject(Attributes atts) throws Exception {
		Map<String, Object> values = SetELPropertiesRule.getValues(atts, ((ComponentFactory)digester.getRoot()).getElEvaluator());
		String name = (String) values.get("name");
		// toString lets style and size be Integers or strings. Style takes Font's constants, so 1
		// gives bold and 3 gives bold italic.
		int style = values.containsKey("style") ? Integer.parseInt(values.get("style").toString()) : Font.PLAIN;
		int size = values.containsKey("size") ? Integer.parseInt(values.get("size").toString()) : 16;
		return new Font(name, style, size);
	}

}
