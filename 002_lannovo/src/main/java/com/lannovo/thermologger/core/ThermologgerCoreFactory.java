/*
 * Replaces the Swing core with a subclass whose EL evaluator gets the thermologger functions on
 * top of the Swing configuration. Every core this factory creates is of that subclass.
 */
package com.lannovo.thermologger.core;

import com.lannovo.thermologger.el.ThermologgerEL;
import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.exception.ElConfigurationException;
import com.lannovo.xml2swing.core.SwingCore;
import com.lannovo.xml2swing.core.SwingCoreFactory;

/**
 * Builds SwingCores whose EL also knows the thermologger functions.
 */
public class ThermologgerCoreFactory extends SwingCoreFactory {

	@Override
	public Core createObject(Object owner) {
		return new ThermologgerCore(owner);
	}

	private static class ThermologgerCore extends SwingCore {

		private static final long serialVersionUID = 4904460045331862163L;

		ThermologgerCore(Object owner) {
			super(owner);
		}

		@Override
		protected void configureELEvaluator() throws ElConfigurationException {
			// The Swing configuration is applied first, and the thermologger functions are added
			// after it; dropping this call would leave out the Swing EL setup.
			super.configureELEvaluator();
			elEvaluator.configure(ThermologgerEL.getInstance());
		}
	}
}
