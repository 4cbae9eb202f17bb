/*
 * Single entry point that sets up an evaluator for Swing descriptions. configure hands each
 * specialised configurator to the evaluator in turn, then binds an insets function. If any step
 * throws, the later steps are not run.
 */
package com.lannovo.xml2swing.el;

import com.lannovo.xml2java.core.ELEvaluator;
import com.lannovo.xml2java.core.exception.ElConfigurationException;
import com.lannovo.xml2java.interfaces.ElEvaluatorConfigurator;

import java.awt.Insets;

public class SwingEL implements ElEvaluatorConfigurator {
	private static ElEvaluatorConfigurator instance = null;

	/**
	 * Bound under the Insets prefix as insets. It takes primitive ints, so the lookup below must
	 * use Integer.TYPE rather than Integer.class, or getMethod would fail.
	 */
	public static Insets createInsets(int top, int left, int bottom, int right) {
		return new Insets(top, left, bottom, right);
	}

	private SwingEL() {
		return;
	}

	public static ElEvaluatorConfigurator getInstance() {
		if (instance == null) {
			instance = new SwingEL();
		}

		return instance;
	}

	public void configure(ELEvaluator eval) throws ElConfigurationException {
		eval.configure(GridBagConstraintsEL.getInstance());
		eval.configure(SwingConstantsEL.getInstance());
		eval.configure(ColorEL.getInstance());
		eval.configure(SplitPaneEL.getInstance());
		eval.configure(BorderLayoutEL.getInstance());
		eval.configure(IconEL.getInstance());
		eval.configure(SwingFunctions.getInstance());

		try {
			eval.getContext().setFunction("Insets", "insets", getClass().getMethod("createInsets", new Class<?>[] { Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE }));
		} catch (Exception ex) {
			throw new ElConfigurationException(ex);
		}
	}
}
