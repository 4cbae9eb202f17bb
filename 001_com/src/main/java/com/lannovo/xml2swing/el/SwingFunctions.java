/*
 * Supplies general helper functions for expressions: message lookups through SwingMessages, a
 * yes/no text for a Boolean, null-tolerant string joining and case conversion. configure binds
 * them by reflection under the "swing" and "string" prefixes of the evaluator context.
 */
package com.lannovo.xml2swing.el;

import com.lannovo.xml2java.core.ELEvaluator;
import com.lannovo.xml2java.core.exception.ElConfigurationException;
import com.lannovo.xml2java.interfaces.ElEvaluatorConfigurator;
import com.lannovo.xml2swing.util.SwingMessages;

public class SwingFunctions implements ElEvaluatorConfigurator {
	private static ElEvaluatorConfigurator instance = null;

	/**
	 * Looks up the "yes" or "no" message key; v is unboxed, so a null Boolean throws
	 * NullPointerException.
	 */
	public static String yesNo(Boolean v) {
		return SwingMessages.get(v ? "yes" : "no");
	}

	/**
	 * Null counts as empty: a null side returns the other side unchanged, and two nulls give null.
	 */
	public static String concat(String s1, String s2) {
		if (s1 == null) {
			return s2;
		} else if (s2 == null) {
			return s1;
		} else {
			return s1.concat(s2);
		}
	}

	/**
	 * The longer forms fold from the right: concat("a", null, "c") first joins null and "c" into
	 * "c", then joins "a" and "c" into "ac".
	 */
	public static String concat(String s1, String s2, String s3) {
		return concat(s1, concat(s2, s3));
	}

	public static String concat(String s1, String s2, String s3, String s4) {
		return concat(s1, concat(s2, s3, s4));
	}

	public static String concat(String s1, String s2, String s3, String s4, String s5) {
		return concat(s1, concat(s2, s3, s4, s5));
	}

	public static String concat(String s1, String s2, String s3, String s4, String s5, String s6) {
		return concat(s1, concat(s2, s3, s4, s5, s6));
	}

	/**
	 * Uses the default locale, so results can vary with the platform setting; null passes through.
	 */
	public static String toLower(String v) {
		return v != null ? v.toLowerCase() : null;
	}

	public static String toUpper(String v) {
		return v != null ? v.toUpperCase() : null;
	}

	private SwingFunctions() {
		return;
	}

	public static ElEvaluatorConfigurator getInstance() {
		if (instance == null) {
			instance = new SwingFunctions();
		}

		return instance;
	}

	public void configure(ELEvaluator eval) throws ElConfigurationException {
		try {
			// Each concat overload gets its own name, concat2 to concat6, because each function
			// name binds to one Method found by its exact parameter types. Any lookup failure is
			// wrapped in ElConfigurationException.
			eval.getContext().setFunction("swing", "bundle", SwingMessages.class.getMethod("get", new Class<?>[] { String.class, String.class }));
			eval.getContext().setFunction("swing", "message", SwingMessages.class.getMethod("get", new Class<?>[] { String.class }));
			eval.getContext().setFunction("swing", "yesno", getClass().getMethod("yesNo", new Class<?>[] { Boolean.class }));
			eval.getContext().setFunction("string", "concat2", getClass().getMethod("concat", new Class<?>[] { String.class, String.class }));
			eval.getContext().setFunction("string", "concat3", getClass().getMethod("concat", new Class<?>[] { String.class, String.class, String.class }));
			eval.getContext().setFunction("string", "concat4", getClass().getMethod("concat", new Class<?>[] { String.class, String.class, String.class, String.class }));
			eval.getContext().setFunction("string", "concat5", getClass().getMethod("concat", new Class<?>[] { String.class, String.class, String.class, String.class, String.class }));
			eval.getContext().setFunction("string", "concat6", getClass().getMethod("concat", new Class<?>[] { String.class, String.class, String.class, String.class, String.class, String.class }));
			eval.getContext().setFunction("string", "lower", getClass().getMethod("toLower", new Class<?>[] { String.class }));
			eval.getContext().setFunction("string", "upper", getClass().getMethod("toUpper", new Class<?>[] { String.class }));
		} catch (Exception ex) {
			throw new ElConfigurationException(ex);
		}
	}
}
