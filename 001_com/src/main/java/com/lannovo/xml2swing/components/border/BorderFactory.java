/*
 * Builds a Swing border for the Digester from an XML element's attributes. The "type" attribute,
 * matched without regard to case, chooses among empty, titled, line and compound. Empty and titled
 * borders come from sibling factories that share this factory's digester. Line borders read
 * EL-evaluated attributes through the root ComponentFactory.
 */
package com.lannovo.xml2swing.components.border;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;

import java.awt.Color;
import java.util.Map;

import javax.swing.border.Border;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Fabrique statique de bordures personnalis√©es.
 * 
 *
 */
public class BorderFactory extends AbstractObjectCreationFactory {

	@Override
	public Object createObject(Attributes attributes) throws Exception {
		Border border = null;
		String type = attributes.getValue("type");
		// A missing type attribute, or one matching none of the four names, leaves the border
		// null.
		if (type != null) {
			if ("empty".equalsIgnoreCase(type)) {
				AbstractObjectCreationFactory factory = new EmptyBorderFactory();
				// The sub-factory needs the digester: TitledBorderFactory reads digester.getRoot()
				// to reach the EL evaluator, and without this call it would meet a null digester.
				factory.setDigester(digester);
				border = (Border) factory.createObject(attributes);
			} else if ("titled".equalsIgnoreCase(type)) {
				AbstractObjectCreationFactory factory = new TitledBorderFactory();
				factory.setDigester(digester);
				border = (Border) factory.createObject(attributes);
			} else if ("line".equalsIgnoreCase(type)) {
				// Evaluation EL du schema XML
				Map<String, Object> values = SetELPropertiesRule.getValues(
						attributes, ((ComponentFactory) digester.getRoot())
								.getElEvaluator());

				// Epaisseur de la ligne
				String thickness = attributes.getValue("thickness");

				// The color comes from the EL-evaluated values, while thickness is read as the raw
				// attribute.
				Color color = (Color) values.get("color");

				// The defaults are black and 1 pixel. For example, thickness="3" gives a 3-pixel
				// line, and a non-numeric thickness throws NumberFormatException.
				border = javax.swing.BorderFactory.createLineBorder(
						color != null ? color : Color.BLACK,
						thickness != null ? Integer.valueOf(thickness) : 1);
			} else if ("compound".equalsIgnoreCase(type)) {
				// The compound border starts empty and receives its inner and outer borders later
				// through add or setBorder.
				border = new CompoundBorder();
			}
		}

		return border;
	}

}
