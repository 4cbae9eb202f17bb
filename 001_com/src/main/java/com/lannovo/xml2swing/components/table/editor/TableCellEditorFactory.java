/*
 * Digester factory that builds a table cell editor from an XML element's attributes and then sets
 * bean properties on it. valueClassName picks a built-in editor by value type, otherwise className
 * is instantiated by reflection, otherwise a FormFieldCellEditor is used.
 */
package com.lannovo.xml2swing.components.table.editor;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;

import java.awt.Color;
import java.util.Map;

import javax.swing.table.TableCellEditor;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class TableCellEditorFactory extends AbstractObjectCreationFactory  {

	@Override
	public Object createObject(Attributes attributes) throws Exception {
		Object result = null;
		String valueClassName = attributes.getValue("valueClassName");
		if (valueClassName != null) {
			result = createObjectByValueClass(Class.forName(valueClassName));
		} else {
			String editorClassName = attributes.getValue("className");
			if (editorClassName != null) {
				result = Class.forName(editorClassName).newInstance();
			} else {
				result = new FormFieldCellEditor();
			}
		}

		// The remaining attributes, evaluated with the root ComponentFactory's EL evaluator,
		// become bean properties; the selector attributes are removed so they are not set on the
		// editor.
		Map<String, Object> values = SetELPropertiesRule.getValues(attributes, ((ComponentFactory) digester.getRoot()).getElEvaluator());
		values.remove("type");
		values.remove("valueClassName");
		values.remove("className");
		BeanUtils.populate(result, values);
		return result;
	}

	public TableCellEditor createObjectByValueClass(Class<?> valueClass) {
		// Boolean gets a check box editor and Color a ColorEditor; any other class yields null.
		if (Boolean.class.equals(valueClass)) {
			return new BooleanEditor();
		} else if (Color.class.equals(valueClass)) {
			return new ColorEditor();
		}
		return null;
	}
}
