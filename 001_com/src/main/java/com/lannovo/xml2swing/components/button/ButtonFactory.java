package com.lannovo.xml2swing.components.button;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;
import com.lannovo.xml2swing.components.IconFactory;
import com.lannovo.xml2swing.util.SwingMessages;

import java.util.Map;

import javax.swing.JButton;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Fabrique statique de bouton.
 * 
 *
 */
public class ButtonFactory extends AbstractObjectCreationFactory {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object createObject(Attributes attributes) throws Exception {
		JButton button = createObject(attributes.getValue("type"));

		// Evulation EL du schema XML
		Map<String, Object> values = SetELPropertiesRule.getValues(attributes,
				((ComponentFactory) digester.getRoot()).getElEvaluator());

		// Removed before populate so BeanUtils does not look for a "type" property; it is already
		// applied through the stock text and icon.
		values.remove("type");
		// Runs after the stock text and icon are set, so explicit attributes such as text override
		// them.
		BeanUtils.populate(button, values);

		return button;
	}

	/**
	 * Fabrique un bouton selon le type demandé.
	 * 
	 * @param type
	 *            le type de bouton.
	 * @return un bouton.
	 */
	public Button createObject(String type) throws Exception {
		Button button = new Button();

		if (type != null) {
			// Example: type "ok" reads key "ok" from the "stock" messages and the icon
			// "stock_button_ok". Without a type the button has no text or icon.
			button.setText(SwingMessages.get("stock", type));
			button.setIcon(IconFactory.get("stock_button_" + type));
		}

		return button;
	}

}
