/*
 * Digester creation factory for calendar fields: attribute values are evaluated with the root
 * ComponentFactory's EL evaluator, the "class" entry picks the field type, and the remaining
 * entries are set as bean properties.
 */
package com.lannovo.xml2swing.components.time;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class CalendarFieldFactory extends AbstractObjectCreationFactory {

	@SuppressWarnings("unchecked")
	@Override
	public Object createObject(Attributes attrs) throws Exception {
		Map<String, Object> values = SetELPropertiesRule.getValues(attrs, ((ComponentFactory) digester.getRoot()).getElEvaluator());
		// Removed so that BeanUtils.populate does not treat it as a property; when it is absent
		// java.util.Date is used, and the match ignores case, so "JAVA.SQL.DATE" yields a
		// SqlDateCalendarField.
		String clazz = (String) values.remove("class");
		if (clazz == null)
			clazz = "java.util.Date";
		
		AbstractCalendarField<?> calendarField = null;
		if ("java.util.Date".equalsIgnoreCase(clazz)) {
			calendarField = new DateCalendarField();
		} else if ("java.sql.Date".equalsIgnoreCase(clazz)) {
			calendarField = new SqlDateCalendarField();
		} else {
			throw new IllegalArgumentException("unknown calendar class: " + clazz);
		}
		
		BeanUtils.populate(calendarField, values);
		
		return calendarField;
	}

}
