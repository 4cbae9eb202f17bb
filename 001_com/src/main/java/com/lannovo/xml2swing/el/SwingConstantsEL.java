/*
 * Publishes the SwingConstants alignment, orientation and direction values to the expression
 * evaluator as an Integer map under "SwingConstants".
 */
package com.lannovo.xml2swing.el;

import com.lannovo.xml2java.core.ELEvaluator;
import com.lannovo.xml2java.interfaces.ElEvaluatorConfigurator;

import java.util.Hashtable;
import java.util.Map;

import javax.swing.SwingConstants;

public class SwingConstantsEL implements ElEvaluatorConfigurator {
	/**
	 * Unlike the sibling configurators, this map is static and is filled by the static block when
	 * the class loads. It therefore exists before getInstance runs and is shared by the class, and
	 * the constructor does no work.
	 */
	private static Map<String, Integer> map = new Hashtable<String, Integer>();
	private static ElEvaluatorConfigurator instance = null;

	private SwingConstantsEL() {
	}

	public static ElEvaluatorConfigurator getInstance() {
		if (instance == null) {
			instance = new SwingConstantsEL();
		}

		return instance;
	}

	static {
		// Several names share a value; for example, TOP and NORTH are both 1 and CENTER is 0, so a
		// lookup from number back to name is not unique.
		map.put("BOTTOM", SwingConstants.BOTTOM);
		map.put("CENTER", SwingConstants.CENTER);
		map.put("EAST", SwingConstants.EAST);
		map.put("HORIZONTAL", SwingConstants.HORIZONTAL);
		map.put("LEADING", SwingConstants.LEADING);
		map.put("LEFT", SwingConstants.LEFT);
		map.put("NEXT", SwingConstants.NEXT);
		map.put("NORTH", SwingConstants.NORTH);
		map.put("NORTH_EAST", SwingConstants.NORTH_EAST);
		map.put("NORTH_WEST", SwingConstants.NORTH_WEST);
		map.put("PREVIOUS", SwingConstants.PREVIOUS);
		map.put("RIGHT", SwingConstants.RIGHT);
		map.put("SOUTH", SwingConstants.SOUTH);
		map.put("SOUTH_EAST", SwingConstants.SOUTH_EAST);
		map.put("SOUTH_WEST", SwingConstants.SOUTH_WEST);
		map.put("TOP", SwingConstants.TOP);
		map.put("TRAILING", SwingConstants.TRAILING);
		map.put("VERTICAL", SwingConstants.VERTICAL);
		map.put("WEST", SwingConstants.WEST);
	}

	public void configure(ELEvaluator eval) {
		eval.addMap("SwingConstants", map);
	}
}
