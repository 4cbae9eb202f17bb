/*
 * Turns a case-insensitive type attribute into a layout manager: right and left give a FlowLayout
 * with that alignment, and border gives a BorderLayout.
 */
package com.lannovo.xml2swing.components.panel.layout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class LayoutFactory extends AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes attributes) throws Exception {
		LayoutManager	layout = null;
		String type = attributes.getValue("type");
		if (type != null) {
			if ("right".equalsIgnoreCase(type))
				layout =  new FlowLayout(FlowLayout.RIGHT);
			else if ("left".equalsIgnoreCase(type))
				layout =  new FlowLayout(FlowLayout.LEFT);
			else if ("border".equalsIgnoreCase(type))
				layout =  new BorderLayout();
		}
		// A missing or unrecognised type returns null.
		return layout;
	}
}
