/*
 * Digester factory that creates a Label or one of its subclasses, chosen by the exact "type"
 * attribute. It then evaluates the remaining attributes through the root ComponentFactory's EL
 * evaluator and copies them onto the label's bean setters.
 */
package com.lannovo.xml2swing.components.label;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class LabelFactory extends AbstractObjectCreationFactory {

	public Object createObject(Attributes attributes) throws Exception {
		String type = attributes.getValue("type");

		Label label = createObject(type);
		// The digester root must be a ComponentFactory, or this cast throws ClassCastException.
		Map<String, Object> values = SetELPropertiesRule.getValues(attributes, ((ComponentFactory) digester.getRoot()).getElEvaluator());
		// "type" is removed so that BeanUtils does not try to set it as a property.
		values.remove("type");

		BeanUtils.populate(label, values);

		return label;
	}

	public Label createObject(String type) {
		// Unlike FormatFactory, the comparisons here are case-sensitive; an absent type gives a
		// plain Label.
		if (type == null) {
			return new Label();
		} else if ("email".equals(type) || "mail".equals(type)) {
			return new EmailLabel();
		} else if ("browser".equals(type)) {
			return new BrowserLabel();
		} else if ("link".equals(type)) {
			return new LinkLabel();
		} else {
			// Any other value fails the whole element rather than falling back to a plain Label.
			throw new IllegalArgumentException("unknown label type: " + type);
		}
	}
}
