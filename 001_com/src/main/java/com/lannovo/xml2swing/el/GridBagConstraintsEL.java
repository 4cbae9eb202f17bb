/*
 * Publishes the GridBagConstraints anchor, size and fill constants to the expression evaluator as
 * an Integer map under "GridBagConstraints", held by a lazily created singleton. Because names map
 * to the real AWT values, layout descriptions can name constraints instead of writing raw numbers.
 */
package com.lannovo.xml2swing.el;

import com.lannovo.xml2java.core.ELEvaluator;
import com.lannovo.xml2java.interfaces.ElEvaluatorConfigurator;

import java.awt.GridBagConstraints;
import java.util.Hashtable;
import java.util.Map;

public class GridBagConstraintsEL implements ElEvaluatorConfigurator {
	/**
	 * One map serves the anchor, gridwidth/gridheight and fill fields, so the same number can
	 * stand for different things: REMAINDER and NONE are both 0, and RELATIVE is -1. Hashtable
	 * rejects null keys and values, and none of these entries is null.
	 */
	private Map<String, Integer> map = new Hashtable<String, Integer>();
	private static ElEvaluatorConfigurator instance = null;

	private GridBagConstraintsEL() {
		map.put("CENTER", GridBagConstraints.CENTER);
		map.put("NORTH", GridBagConstraints.NORTH);
		map.put("NORTHEAST", GridBagConstraints.NORTHEAST);
		map.put("EAST", GridBagConstraints.EAST);
		map.put("SOUTHEAST", GridBagConstraints.SOUTHEAST);
		map.put("SOUTH", GridBagConstraints.SOUTH);
		map.put("SOUTHWEST", GridBagConstraints.SOUTHWEST);
		map.put("WEST", GridBagConstraints.WEST);
		map.put("NORTHWEST", GridBagConstraints.NORTHWEST);
		map.put("PAGE_START", GridBagConstraints.PAGE_START);
		map.put("PAGE_END", GridBagConstraints.PAGE_END);
		map.put("LINE_START", GridBagConstraints.LINE_START);
		map.put("LINE_END", GridBagConstraints.LINE_END);
		map.put("FIRST_LINE_START", GridBagConstraints.FIRST_LINE_START);
		map.put("FIRST_LINE_END", GridBagConstraints.FIRST_LINE_END);
		map.put("LAST_LINE_START", GridBagConstraints.LAST_LINE_START);
		map.put("LAST_LINE_END", GridBagConstraints.LAST_LINE_END);
		map.put("RELATIVE", GridBagConstraints.RELATIVE);
		map.put("REMAINDER", GridBagConstraints.REMAINDER);
		map.put("NONE", GridBagConstraints.NONE);
		map.put("HORIZONTAL", GridBagConstraints.HORIZONTAL);
		map.put("VERTICAL", GridBagConstraints.VERTICAL);
		map.put("BOTH", GridBagConstraints.BOTH);
	}

	public static ElEvaluatorConfigurator getInstance() {
		if (instance == null) {
			instance = new GridBagConstraintsEL();
		}

		return instance;
	}

	public void configure(ELEvaluator eval) {
		eval.addMap("GridBagConstraints", this.map);
	}
}
