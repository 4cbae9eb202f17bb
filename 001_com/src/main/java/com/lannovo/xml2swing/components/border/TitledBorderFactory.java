/*
 * Builds a titled border whose title is the EL-evaluated "title" attribute. The evaluator belongs
 * to the ComponentFactory at the digester root, so the digester must be set before createObject is
 * called.
 */
package com.lannovo.xml2swing.components.border;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;

import java.util.Map;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * 
 * Fabrique statique de bordures titr√©es.
 * 
 *
 */
public class TitledBorderFactory extends AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes attributes) throws Exception {

		// Evulation EL du schema XML
		Map<String, Object> values = SetELPropertiesRule.getValues(attributes,
				((ComponentFactory) digester.getRoot()).getElEvaluator());

		// The evaluated title is cast to String, so a non-string result throws ClassCastException.
		return javax.swing.BorderFactory.createTitledBorder((String) values
				.get("title"));
	}

}
