/*
 * Gathers the Color class's public static Color fields by reflection into a name-to-colour map and
 * registers it with an EL evaluator. The map is built once, in the constructor of the single
 * instance that getInstance creates on its first call.
 */
package com.lannovo.xml2swing.el;

import com.lannovo.xml2java.core.ELEvaluator;
import com.lannovo.xml2java.core.exception.ElConfigurationException;
import com.lannovo.xml2java.interfaces.ElEvaluatorConfigurator;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Exposes the java.awt.Color constants to EL under the map "Color", e.g. ${Color.RED}.
 */
public class ColorEL implements ElEvaluatorConfigurator {

	private Map<String, Color> map = new HashMap<String, Color>();

	private static ElEvaluatorConfigurator instance = null;

	private ColorEL() {
		// getFields returns only public fields, including the lower-case and upper-case names of
		// each constant, so both spellings become map keys.
		for (Field field : Color.class.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == Color.class) {
				try {
					map.put(field.getName(), (Color) field.get(null));
				} catch (IllegalAccessException e) {
					// public constants are always readable
				}
			}
		}
	}

	/**
	 * The instance is created lazily, so the reflection scan runs only on the first call.
	 */
	public static ElEvaluatorConfigurator getInstance() {
		if (instance == null) {
			instance = new ColorEL();
		}
		return instance;
	}

	public void configure(ELEvaluator eval) throws ElConfigurationException {
		eval.addMap("Color", map, false);
	}
}
