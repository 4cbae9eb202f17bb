/*
 * Its createObject builds a new SwingComponentFactory on each call, so any XException from that
 * constructor reaches the caller.
 */
package com.lannovo.xml2swing.core;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.ComponentFactoryFactory;
import com.lannovo.xml2java.core.exception.XException;

public class SwingComponentFactoryFactory extends ComponentFactoryFactory {

	@Override
	public ComponentFactory createObject() throws XException {
		return new SwingComponentFactory();
	}

	
}
