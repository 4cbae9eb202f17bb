/*
 * Reads an image from the class path resource in url, relative to this class's package unless the
 * path starts with a slash.
 */
package com.lannovo.xml2swing.components;

import javax.imageio.ImageIO;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class ImageFactory extends AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes atts) throws Exception {
		String url = atts.getValue("url");
		return ImageIO.read(getClass().getResourceAsStream(url));
	}

}
