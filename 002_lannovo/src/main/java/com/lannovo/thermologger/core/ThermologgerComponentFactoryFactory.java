/*
 * createObject returns a ThermologgerComponentFactory instead of the plain Swing one, so the
 * factory's evaluator also knows the thermologger EL functions.
 */
package com.lannovo.thermologger.core;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2swing.core.SwingComponentFactoryFactory;

public class ThermologgerComponentFactoryFactory extends SwingComponentFactoryFactory {

	@Override
	public ComponentFactory createObject() throws XException {
		return new ThermologgerComponentFactory();
	}
}
