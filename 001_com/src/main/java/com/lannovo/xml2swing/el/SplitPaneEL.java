/*
 * Registers JSplitPane constants with the expression evaluator under the "SplitPane" name, through
 * a lazily created singleton.
 */
package com.lannovo.xml2swing.el;

import com.lannovo.xml2java.core.ELEvaluator;
import com.lannovo.xml2java.interfaces.ElEvaluatorConfigurator;

import java.util.Hashtable;
import java.util.Map;

import javax.swing.JSplitPane;

public class SplitPaneEL implements ElEvaluatorConfigurator {
	/**
	 * Values are typed Object because the entries mix types. HORIZONTAL_SPLIT and VERTICAL_SPLIT
	 * are int orientations (1 and 0). The side names such as LEFT or TOP, and the *_PROPERTY
	 * names, are strings; for example, LEFT gives "left", which can be used as an add constraint
	 * or a property-change name.
	 */
	private Map<String, Object> map = new Hashtable<String, Object>();
	private static ElEvaluatorConfigurator instance = null;

	private SplitPaneEL() {
		map.put("BOTTOM", JSplitPane.BOTTOM);
		map.put("CONTINUOUS_LAYOUT_PROPERTY", JSplitPane.CONTINUOUS_LAYOUT_PROPERTY);
		map.put("DIVIDER", JSplitPane.DIVIDER);
		map.put("DIVIDER_LOCATION_PROPERTY", JSplitPane.DIVIDER_LOCATION_PROPERTY);
		map.put("DIVIDER_SIZE_PROPERTY", JSplitPane.DIVIDER_SIZE_PROPERTY);
		map.put("HORIZONTAL_SPLIT", JSplitPane.HORIZONTAL_SPLIT);
		map.put("LAST_DIVIDER_LOCATION_PROPERTY", JSplitPane.LAST_DIVIDER_LOCATION_PROPERTY);
		map.put("LEFT", JSplitPane.LEFT);
		map.put("ONE_TOUCH_EXPANDABLE_PROPERTY", JSplitPane.ONE_TOUCH_EXPANDABLE_PROPERTY);
		map.put("ORIENTATION_PROPERTY", JSplitPane.ORIENTATION_PROPERTY);
		map.put("RESIZE_WEIGHT_PROPERTY", JSplitPane.RESIZE_WEIGHT_PROPERTY);
		map.put("RIGHT", JSplitPane.RIGHT);
		map.put("TOP", JSplitPane.TOP);
		map.put("VERTICAL_SPLIT", JSplitPane.VERTICAL_SPLIT);
	}

	public static ElEvaluatorConfigurator getInstance() {
		if (instance == null) {
			instance = new SplitPaneEL();
		}

		return instance;
	}

	public void configure(ELEvaluator eval) {
		eval.addMap("SplitPane", map);
	}
}
