/*
 * Makes icons reachable from expressions. The IconFactory name cache is added as the "Icon" map,
 * and two functions that build blank icons are bound under the "Icon" prefix.
 */
package com.lannovo.xml2swing.el;

import com.lannovo.xml2java.core.ELEvaluator;
import com.lannovo.xml2java.core.exception.ElConfigurationException;
import com.lannovo.xml2java.interfaces.ElEvaluatorConfigurator;
import com.lannovo.xml2swing.components.EmptyIcon;
import com.lannovo.xml2swing.components.IconFactory;

import javax.swing.Icon;

public class IconEL implements ElEvaluatorConfigurator {
	private static ElEvaluatorConfigurator instance = null;

	private IconEL() {
		return;
	}

	public static ElEvaluatorConfigurator getInstance() {
		if (instance == null) {
			instance = new IconEL();
		}

		return instance;
	}

	/**
	 * Builds a square blank icon; the side length is passed straight to EmptyIcon.
	 */
	public static Icon createEmptyIcon(Integer size) {
		return new EmptyIcon(size);
	}

	public static Icon createEmptyIcon(Integer width, Integer height) {
		return new EmptyIcon(width, height);
	}

	public void configure(ELEvaluator eval) throws ElConfigurationException {
		eval.addMap("Icon", IconFactory.getNameCache(), false);

		try {
			// getMethod needs the exact boxed parameter types to pick one overload, so the
			// one-argument form binds to empty_icon and the two-argument form to empty_icon2. A
			// failed lookup surfaces as ElConfigurationException.
			eval.getContext().setFunction("Icon", "empty_icon", getClass().getMethod("createEmptyIcon", new Class<?>[] { Integer.class }));
			eval.getContext().setFunction("Icon", "empty_icon2", getClass().getMethod("createEmptyIcon", new Class<?>[] { Integer.class, Integer.class }));
		} catch (Exception e) {
			throw new ElConfigurationException(e);
		}
	}
}
