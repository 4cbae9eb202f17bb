/*
 * Digester creation factory that evaluates the element's attributes through the root
 * ComponentFactory's EL evaluator. It picks the date field from the "class" attribute, which
 * defaults to java.util.Date and is matched ignoring case, and sets the remaining values as bean
 * properties on the field.
 */
package com.lannovo.xml2swing.components.time;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class DateFieldFactory extends AbstractObjectCreationFactory {

	@SuppressWarnings("unchecked")
	@Override
	public Object createObject(Attributes attrs) throws Exception {
		Map<String, Object> values = SetELPropertiesRule.getValues(attrs, ((ComponentFactory) digester.getRoot()).getElEvaluator());
		// Taken out of the map so that populate does not see it as a property.
		String clazz = (String) values.remove("class");
		if (clazz == null)
			clazz = "java.util.Date";
		
		AbstractDateField<?> dateField = null;
		if ("java.util.Date".equalsIgnoreCase(clazz)) {
			dateField = new DateField();
		} else if ("java.sql.Timestamp".equalsIgnoreCase(clazz)) {
		}
		
		BeanUtils.populate(dateField, values);
		
		return dateField;
	}

}
