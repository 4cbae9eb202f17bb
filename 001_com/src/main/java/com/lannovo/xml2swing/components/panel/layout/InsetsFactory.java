/*
 * Builds an Insets from the optional top, bottom, left and right XML attributes.
 */
package com.lannovo.xml2swing.components.panel.layout;

import java.awt.Insets;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class InsetsFactory extends AbstractObjectCreationFactory {

	/**
	 * A missing attribute gives 0, and text that is not an integer throws NumberFormatException
	 * from Integer.valueOf.
	 */
	private int string2int(final String s) {
		return s != null ? Integer.valueOf(s) : 0;
	}
	
	@Override
	public Object createObject(Attributes attributes) throws Exception {
		Insets insets = new Insets(0,0,0,0);
		insets.top    = string2int(attributes.getValue("top"));
		insets.bottom = string2int(attributes.getValue("bottom"));
		insets.left   = string2int(attributes.getValue("left"));
		insets.right  = string2int(attributes.getValue("right"));
		return insets;
	}

}
