/*
 * Builds a SpinnerNumberModel from XML attributes, with the number type chosen by the type
 * attribute. Missing value, minimum, maximum or step attributes fall back to defaults, and an
 * unknown or missing type returns null.
 */
package com.lannovo.xml2swing.components.spinner;

import javax.swing.SpinnerNumberModel;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class SpinnerModelFactory extends AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes attributes) throws Exception {
		Object			result = null;
		String			type = attributes.getValue("type");
		// The names are matched case-insensitively, and "number" and "int" produce the same model.
		if ("number".equalsIgnoreCase(type) || "int".equalsIgnoreCase(type) || "short".equalsIgnoreCase(type) || "float".equalsIgnoreCase(type) || "double".equalsIgnoreCase(type)) {
			String svalue = attributes.getValue("value");
			String sminimum = attributes.getValue("minimum");
			String smaximum = attributes.getValue("maximum");
			String sstep = attributes.getValue("step");
			if ("number".equalsIgnoreCase(type) || "int".equalsIgnoreCase(type)) {
				// The defaults are value 0, minimum 0 and step 1. SpinnerNumberModel throws
				// IllegalArgumentException unless minimum <= value <= maximum, so minimum="5" with
				// no value fails because 0 < 5.
				Integer value = svalue == null ? 0 : Integer.valueOf(svalue);
				Integer minimum = sminimum == null ? 0 : Integer.valueOf(sminimum);
				// With no maximum the limit is Integer.MAX_VALUE, so in effect there is no upper
				// bound.
				Integer maximum = smaximum == null ? Integer.MAX_VALUE : Integer.valueOf(smaximum);
				Integer step = sstep == null ? 1 : Integer.valueOf(sstep);
				result = new SpinnerNumberModel(value, minimum, maximum, step);
			} else if ("short".equalsIgnoreCase(type)) {
				// The model holds Short objects, so getValue on the spinner returns a Short.
				Short value = svalue == null ? 0 : Short.valueOf(svalue);
				Short minimum = sminimum == null ? 0 : Short.valueOf(sminimum);
				Short maximum = smaximum == null ? Short.MAX_VALUE : Short.valueOf(smaximum);
				Short step = sstep == null ? 1 : Short.valueOf(sstep);
				result = new SpinnerNumberModel(value, minimum, maximum, step);
			} else if ("float".equalsIgnoreCase(type) || "double".equalsIgnoreCase(type)) {
				// "float" also produces a Double model, because every bound is a primitive double.
				double value = svalue == null ? 0 : Double.valueOf(svalue);
				double minimum = sminimum == null ? 0 : Double.valueOf(sminimum);
				// The default upper bound is Integer.MAX_VALUE widened to 2147483647.0, not
				// Double.MAX_VALUE.
				double maximum = smaximum == null ? Integer.MAX_VALUE : Double.valueOf(smaximum);
				double step = sstep == null ? 1 : Double.valueOf(sstep);
				result = new SpinnerNumberModel(value, minimum, maximum, step);
			}
		} else if ("percentage".equalsIgnoreCase(type)) {
			// Fixed at 0 to 100 in steps of 1, starting at 0; the value, minimum, maximum and step
			// attributes are ignored.
			result = new SpinnerNumberModel(0, 0, 100, 1);
		}
		return result;
	}
	

}
