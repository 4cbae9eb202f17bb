/*
 * Digester object-creation factory that builds a java.text.Format from an XML element's "type"
 * attribute, compared case-insensitively. Some types also read a "pattern" attribute, and the "el"
 * type reads "textExpr". A missing or unrecognised type yields null. Every NumberFormat result
 * then gets the optional minimum/maximum fraction and integer digit attributes applied to it.
 */
package com.lannovo.xml2swing.components.format;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * create format objects.
 *
 */
public class FormatFactory extends AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes attributes) throws Exception {

		Format result = null;
		String type = attributes.getValue("type");

		if ("decimal".equalsIgnoreCase(type)) {
			result = new DecimalFormat(attributes.getValue("pattern"));
		} else if ("int".equalsIgnoreCase(type)) {
			result = NumberFormat.getIntegerInstance();
		} else if ("percent".equalsIgnoreCase(type)) {
			result = NumberFormat.getPercentInstance();
		} else if ("price".equalsIgnoreCase(type)) {
			// The pattern groups thousands and always shows two decimals, using the default
			// locale's symbols, so 1234.5 becomes "1,234.50" in an English locale.
			result = new DecimalFormat("#,###,##0.00");
		} else if ("euro".equalsIgnoreCase(type)) {
			result = new DecimalFormat("#,###,##0.00 \u00a4");
		} else if ("number".equalsIgnoreCase(type)) {
			result = NumberFormat.getInstance();
		} else if ("date".equalsIgnoreCase(type)) {
			// Without a "pattern" attribute this falls back to year, abbreviated month name and
			// day, for example "2020 Mar 05".
			result = new SimpleDateFormat(attributes.getValue("pattern") != null ? attributes
					.getValue("pattern") : "yyyy MMM dd");
		} else if ("time".equalsIgnoreCase(type)) {
			result = new SimpleDateFormat("HH:mm:ss");
		} else if ("date-el".equalsIgnoreCase(type)) {
			// This type builds the same SimpleDateFormat as "date"; nothing EL-specific happens
			// here.
			result = new SimpleDateFormat(attributes.getValue("pattern") != null ? attributes
					.getValue("pattern") : "yyyy MMM dd");
		} else if ("el".equalsIgnoreCase(type)) {
			result = new ELFormat(attributes.getValue("textExpr"));
		}

		// SimpleDateFormat, ELFormat and null results fail this test, so the digit attributes are
		// ignored for them.
		if (result instanceof NumberFormat) {
			NumberFormat numberFormat = (NumberFormat) result;

			if (attributes.getValue("minimumFractionDigits") != null) {
				// Integer.valueOf throws NumberFormatException on a non-numeric attribute, and
				// that exception leaves createObject.
				numberFormat.setMinimumFractionDigits(Integer.valueOf(attributes
						.getValue("minimumFractionDigits")));
			}

			if (attributes.getValue("maximumFractionDigits") != null) {
				numberFormat.setMaximumFractionDigits(Integer.valueOf(attributes
						.getValue("maximumFractionDigits")));
			}

			if (attributes.getValue("minimumIntegerDigits") != null) {
				numberFormat.setMinimumIntegerDigits(Integer.valueOf(attributes
						.getValue("minimumIntegerDigits")));
			}

			if (attributes.getValue("maximumIntegerDigits") != null) {
				numberFormat.setMaximumIntegerDigits(Integer.valueOf(attributes
						.getValue("maximumIntegerDigits")));
			}
		}

		return result;
	}
}
