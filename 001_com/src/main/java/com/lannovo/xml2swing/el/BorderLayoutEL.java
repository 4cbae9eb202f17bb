/*
 * Exposes BorderLayout constraint names to the expression evaluator as a map under the
 * "BorderLayout" name. The map is built once, in a lazily created singleton.
 */
package com.lannovo.xml2swing.el;

import com.lannovo.xml2java.core.ELEvaluator;
import com.lannovo.xml2java.interfaces.ElEvaluatorConfigurator;

import java.util.HashMap;
import java.util.Map;

public class BorderLayoutEL implements ElEvaluatorConfigurator {
	/**
	 * Values are the strings held by the matching java.awt.BorderLayout constants, so a looked-up
	 * value can be used directly as an add constraint. Several keys share a value; for example,
	 * LINE_END and AFTER_LINE_ENDS both give "After".
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private static ElEvaluatorConfigurator instance = null;

	private BorderLayoutEL() {
		map.put("AFTER_LAST_LINE", "Last");
		map.put("AFTER_LINE_ENDS", "After");
		map.put("BEFORE_FIRST_LINE", "First");
		map.put("BEFOR_LINE_BEGINS", "Before");
		map.put("CENTER", "Center");
		map.put("EAST", "East");
		map.put("LINE_END", "After");
		map.put("LINE_START", "Before");
		map.put("NORTH", "North");
		map.put("PAGE_END", "Last");
		map.put("PAGE_START", "First");
		map.put("SOUTH", "South");
		map.put("WEST", "West");
	}

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static ElEvaluatorConfigurator getInstance() {
		if (instance == null) {
			instance = new BorderLayoutEL();
		}

		return instance;
	}

	public void configure(ELEvaluator eval) {
		eval.addMap("BorderLayout", this.map);
	}
}
