/*
 * Formats any object by binding it to the EL variable "value" and appending the string result of
 * an expression that the constructor compiles once. The evaluator comes from the Core that
 * CoreFactory creates for this instance. Both methods are synchronized because each format call
 * writes "value" into the shared evaluator context and then reads the expression back from it.
 * Parsing is not supported and always throws IllegalArgumentException.
 */
package com.lannovo.xml2swing.components.format;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.CoreFactory;
import com.lannovo.xml2java.core.ELEvaluator;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import javax.el.ValueExpression;

public class ELFormat extends Format {

	private static final long serialVersionUID = 3242431586052573372L;

	private ValueExpression textEL;

	protected transient ELEvaluator elEvaluator = new ELEvaluator();

	public ELFormat(String textExpr) {
		Core core = CoreFactory.getInstance().createObject(this);
		elEvaluator = core.getElEvaluator();
		// The expected type String.class makes the EL engine coerce the result to a String, which
		// is what the cast in format relies on.
		textEL = elEvaluator.createValueExpression(textExpr, String.class);
	}

	@Override
	public synchronized StringBuffer format(Object obj,
			StringBuffer toAppendTo, FieldPosition pos) {
		// The value has to be stored before textEL is evaluated so that the expression sees the
		// object currently being formatted.
		elEvaluator.createValueExpression("#{value}", Object.class).setValue(
				elEvaluator.getContext(), obj);
		toAppendTo.append((String) textEL.getValue(elEvaluator.getContext()));

		return toAppendTo;
	}

	public synchronized Object parseObject(String source, ParsePosition pos) {
		throw new IllegalArgumentException();
	}

}
