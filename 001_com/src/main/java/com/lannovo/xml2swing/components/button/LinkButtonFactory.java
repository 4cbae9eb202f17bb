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
 * Fabrique de bouton de lien.
 * 
 *
 */
public class LinkButtonFactory extends AbstractObjectCreationFactory {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object createObject(Attributes attributes) throws Exception {
		String type = attributes.getValue("type");
		JButton button = createObject(type);

		// Evulation EL du schema XML
		Map<String, Object> values = SetELPropertiesRule.getValues(attributes,
				((ComponentFactory) digester.getRoot()).getElEvaluator());

		// As in ButtonFactory, "type" is consumed by createObject and kept out of populate, which
		// can then override the stock text.
		values.remove("type");

		BeanUtils.populate(button, values);

		return button;
	}

	/**
	 * Fabrique un bouton selon le type demandé.
	 * 
	 * @param type le type de bouton.
	 * @return un bouton.
	 */
	public LinkButton createObject(String type) {
		LinkButton button = new LinkButton();

		if (type != null) {
			button.setText(SwingMessages.get("stock", type));
			// Icon key with its own prefix: type "ok" looks up "stock_linkbutton_ok", while the
			// text comes from the same "stock" messages as plain buttons.
			button.setIcon(IconFactory.get("stock_linkbutton_" + type));
		}

		return button;
	}

}
