/*
 * Builds an empty spacing border from the top, left, bottom and right attributes. Each is parsed
 * as an integer and defaults to 0 when absent.
 */
package com.lannovo.xml2swing.components.border;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * 
 * Fabrique statique de bordures d'espacement.
 * 
 *
 */
public class EmptyBorderFactory extends AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes attributes) throws Exception {

		String top = attributes.getValue("top");
		String left = attributes.getValue("left");
		String right = attributes.getValue("right");
		String bottom = attributes.getValue("bottom");

		// Swing takes the insets in the order top, left, bottom, right. For example, top="5"
		// right="2" gives 5,0,0,2. A non-numeric value throws NumberFormatException.
		return javax.swing.BorderFactory.createEmptyBorder(
				top != null ? Integer.valueOf(top) : 0,
				left != null ? Integer.valueOf(left) : 0,
				bottom != null ? Integer.valueOf(bottom) : 0,
				right != null ? Integer.valueOf(right) : 0);
	}

}
