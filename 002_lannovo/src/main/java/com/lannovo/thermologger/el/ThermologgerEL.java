/*
 * Registers static methods as named EL functions on an evaluator, so that expressions can look up
 * messages and pick probe icons. getInstance builds a single configurator lazily, and configure
 * must run on an evaluator before any expression uses these functions.
 */
package com.lannovo.thermologger.el;

import com.lannovo.util.ThermologgerMessages;
import com.lannovo.xml2java.core.ELEvaluator;
import com.lannovo.xml2java.core.exception.ElConfigurationException;
import com.lannovo.xml2java.interfaces.ElEvaluatorConfigurator;
import com.lannovo.xml2swing.components.IconFactory;

import javax.swing.Icon;

public class ThermologgerEL implements ElEvaluatorConfigurator {
	// Singleton
	private static ElEvaluatorConfigurator INSTANCE = null;
	private ThermologgerEL() {}
	public static ElEvaluatorConfigurator getInstance() {
		if (INSTANCE == null) INSTANCE = new ThermologgerEL();
		return INSTANCE;
	}
	
	// Getters
	public static String getToolTipMessage(String key) {
		return ThermologgerMessages.get("tooltips", key);
	}
	/**
	 * Builds the icon key from four flags in a fixed order, one digit per flag; for example,
	 * plugged and programable with the other two false gives probe_status_1001. All four arguments
	 * must be non-null, because each is unboxed.
	 */
	public static Icon getProbeIcon(Boolean plugged, Boolean calibrated, Boolean missionInProgress, Boolean programable) {
		String icon = "probe_status_";
		icon += plugged ? '1':'0';
		icon += calibrated ? '1':'0';
		icon += missionInProgress ? '1':'0';
		icon += programable ? '1':'0';
		return IconFactory.get(icon);
	}
	
	@Override
	public void configure(ELEvaluator evaluator) throws ElConfigurationException {
		try {
			// Add custom functions
			evaluator.getContext().setFunction("thermologger", "bundle", ThermologgerMessages.class.getMethod("get", String.class, String.class));
			evaluator.getContext().setFunction("thermologger", "message", ThermologgerMessages.class.getMethod("get", String.class));
			evaluator.getContext().setFunction("tl", "msg", ThermologgerMessages.class.getMethod("get", String.class));
			evaluator.getContext().setFunction("thermologger", "tooltip", ThermologgerEL.class.getMethod("getToolTipMessage", String.class));
			evaluator.getContext().setFunction("thermologger", "probe_icon", ThermologgerEL.class.getMethod("getProbeIcon", Boolean.class, Boolean.class, Boolean.class, Boolean.class));
		} catch (Exception ex) {
			// Each function is found by name and parameter types, so renaming a method or changing
			// its signature makes the lookup fail, and that reflection error surfaces wrapped
			// here.
			throw new ElConfigurationException(ex);
		}
	}
}
