package com.lannovo.thermologger.core;

import com.lannovo.thermologger.el.ThermologgerEL;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2swing.core.SwingComponentFactory;

/**
 * Component factory of the program's windows: the Swing factory with the thermologger EL
 * functions available while the XML is read.
 */
public class ThermologgerComponentFactory extends SwingComponentFactory {

	public ThermologgerComponentFactory() throws XException {
		super();
		elEvaluator.configure(ThermologgerEL.getInstance());
	}
}
