/*
 * Creates a Dimension from width and height attributes, each 0 when absent. For example,
 * width="20" alone gives 20×0, and non-numeric text throws NumberFormatException.
 */
package com.lannovo.xml2swing.components;

import java.awt.Dimension;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class DimensionFactory extends AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes atts) throws Exception {
		int width = 0;
		int height = 0;
		if (atts.getValue("width") != null)
			width = Integer.valueOf(atts.getValue("width"));
		if (atts.getValue("height") != null)
			height = Integer.valueOf(atts.getValue("height"));
		return new Dimension(width, height);
	}

}
