/*
 * Digester factory that picks a table cell renderer from an XML element's attributes:
 * valueClassName maps a value type to a built-in renderer, else className is instantiated by
 * reflection, else the result is null.
 */
package com.lannovo.xml2swing.components.table.renderer;

import java.awt.Color;

import javax.swing.table.TableCellRenderer;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class TableCellRendererFactory extends AbstractObjectCreationFactory {
	
	@Override
	public Object createObject(Attributes attributes) throws Exception {
		Object result = null;
		String valueClassName = attributes.getValue("valueClassName");
		if (valueClassName != null) {
			result = createObjectByValueClass(Class.forName(valueClassName));
		} else {
			String rendererClassName = attributes.getValue("className");
			if (rendererClassName != null) {
				result = Class.forName(rendererClassName).newInstance();
			}
		}
		return result;
	}
	
	public TableCellRenderer createObjectByValueClass(Class<?> valueClass) {
		// Boolean, Color and Object each map to a renderer; other classes give null.
		if (Boolean.class.equals(valueClass)) {
			return new BooleanRenderer();
		} else if (Color.class.equals(valueClass)) {
			return new ColorRenderer();
		} else if (Object.class.equals(valueClass)) {
			return new DefaultColumnRenderer();
		} 
		return null;
	}
}
