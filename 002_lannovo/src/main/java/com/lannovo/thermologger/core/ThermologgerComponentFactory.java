package com.lannovo.thermologger.core;

import com.lannovo.thermologger.el.ThermologgerEL;
import com.lannovo.util.ThermologgerMessages;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2swing.core.SwingComponentFactory;
import com.lannovo.xml2swing.util.ThrowableFormatter;

import java.util.PropertyResourceBundle;

/**
 * Component factory of the program's windows: the Swing factory with the thermologger EL
 * functions available while the XML is read.
 */
public class ThermologgerComponentFactory extends SwingComponentFactory {

	static {
		// Registers the names of the program's exceptions, as the Swing factory does for its own.
		ThrowableFormatter.addExceptions((PropertyResourceBundle) ThermologgerMessages.getBundle("exceptions"));
	}

	public ThermologgerComponentFactory() throws XException {
		super();
		elEvaluator.configure(ThermologgerEL.getInstance());
	}
}
