/*
 * A ComponentFactory set up for Swing. The static blocks run once per class load, registering the
 * "exceptions" bundle and the Swing icons; each instance then adds Swing EL functions and the
 * Swing Digester rules.
 */
package com.lannovo.xml2swing.core;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2swing.components.IconFactory;
import com.lannovo.xml2swing.el.SwingEL;
import com.lannovo.xml2swing.util.SwingMessages;
import com.lannovo.xml2swing.util.ThrowableFormatter;

import java.util.PropertyResourceBundle;

public class SwingComponentFactory extends ComponentFactory {

	static {
		// Class initialization fails if this bundle is not a PropertyResourceBundle.
		ThrowableFormatter.addExceptions((PropertyResourceBundle)
				SwingMessages.getBundle("exceptions"));
	}
	static {
		IconFactory.addIcons("xml2swing/icons/swing-icons.properties");
	}

	public SwingComponentFactory() throws XException {
		super();

		//
		// Configuración de expression language para swing
		//
		elEvaluator.configure(SwingEL.getInstance());

		addRulesFile("res:swing-digester-rules.xml");
	}
}
