/*
 * A Swing radio button that serves as a boolean form field and joins a named button group when
 * init runs. Groups live in a static map shared by every instance. Each key is the parent core's
 * hash code followed by the group name, so groups with the same name under different parents stay
 * separate. A "destroying" internal action takes the button out of its group and drops the group
 * once it is empty. setGroup must be called before init, and init must run only once, because it
 * rewrites the group field.
 */
package com.lannovo.xml2swing.components.button;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.handler.MultichannelPropertiesHandler;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.interfaces.SerializableActionListener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Bouton radio.
 * 
 *
 */
public class RadioButton extends JRadioButton implements FormField<Boolean>, Initializable {

	private static final long serialVersionUID = -5494816158592588667L;

	/** Table de hachage contenant la liste des groupes de bouton. */
	private static Map<String, ButtonGroup> groupMap = new HashMap<String, ButtonGroup>();

	/** {@link FormField}. */
	private FormField<Boolean> formField;

	/** Group auquel est rattaché le bouton. */
	private String group;

	/** Multi-canaux listener. */
	private MultichannelPropertiesHandler multichannelPropertiesHandler = new MultichannelPropertiesHandler(
			this);

	public RadioButton() {
		// formField must be assigned before the addInternalAction call below, because getCore
		// delegates to it and would otherwise throw NullPointerException.
		formField = new DefaultFormField<Boolean>(this);

		addActionListener(new SerializableActionListener() {

			private static final long serialVersionUID = 707217944447062188L;

			public void actionPerformed(ActionEvent e) {
				try {
					// "modified" is raised before "click", and if the first one throws, the second
					// is skipped.
					getCore().handle(new Event(RadioButton.this, "modified", null));
					getCore().handle(new Event(RadioButton.this, "click", null));
				} catch (Exception ex) {
					DefaultThrowableHandler.showExceptionDialog(ex);
				}
			}

		});

		// À la destruction, retire le bouton de son groupe et supprime le
		// groupe devenu vide.
		getCore().addInternalAction(new AbstractAction("destroying") {

			private static final long serialVersionUID = 1143507151473205531L;

			@Override
			public Object execute(Event event, Object params) throws XException {
				// Scans each group for this exact button by reference and stops at the first group
				// that contains it. For example, with a group holding A and B, destroying A leaves
				// B, so the key stays null and the group is kept. Destroying B afterwards empties
				// the group, and its key is then removed.
				boolean found = false;
				String key = null;
				for (Map.Entry<String, ButtonGroup> entry : groupMap
						.entrySet()) {
					for (Enumeration<AbstractButton> buttons = entry.getValue()
							.getElements(); buttons.hasMoreElements();) {
						if (buttons.nextElement() == RadioButton.this) {
							found = true;
							break;
						}
					}
					if (found) {
						entry.getValue().remove(RadioButton.this);
						if (entry.getValue().getButtonCount() == 0) {
							key = entry.getKey();
						}
						break;
					}
				}

				// The empty group is removed from the map only after the scan has ended.
				if (key != null) {
					groupMap.remove(key);
				}

				return null;
			}

		});
	}

	/** {@inheritDoc} */
	public void addAction(XAction action) {
		formField.addAction(action);
	}

	/** {@inheritDoc} */
	public void setScope(String scope) {
		formField.setScope(scope);
	}

	/** {@inheritDoc} */
	public Core getCore() {
		return formField.getCore();
	}

	/** {@inheritDoc} */
	public void add(Object component) throws Exception {
		// A radio button takes no children, so any add attempt throws IllegalArgumentException.
		throw new IllegalArgumentException();
	}

	/**
	 * Activation / désactivation du gras.
	 * 
	 * @param bold mettre à true si gras.
	 */
	public void setBold(boolean bold) {
		// Passing false resets the style to PLAIN, which also drops italic.
		setFont(getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Component getSwingComponent() {
		return this;
	}

	/** {@inheritDoc} */
	public void setForwards(String value) {
		formField.setForwards(value);
	}

	/** {@inheritDoc} */
	public void setFieldName(String name) {
		formField.setFieldName(name);
	}

	/** {@inheritDoc} */
	public String getFieldName() {
		return formField.getFieldName();
	}

	/** {@inheritDoc} */
	public boolean isMandatory() {
		return formField.isMandatory();
	}

	/** {@inheritDoc} */
	public void setMandatory(boolean mandatory) {
		formField.setMandatory(mandatory);
	}

	/** {@inheritDoc} */
	public void validation() throws ValidationException {
		formField.validation();
	}

	/** {@inheritDoc} */
	public void setLabelText(String text) {
		formField.setLabelText(text);
	}

	/** {@inheritDoc} */
	public JLabel getLabelComponent() {
		return formField.getLabelComponent();
	}

	/** {@inheritDoc} */
	public Boolean getValue() {
		// The value comes from the live selection and is never null.
		return isSelected();
	}

	/** {@inheritDoc} */
	public void setValue(Boolean value) {
		// A null value unselects the button, and formField receives the original value. No
		// ActionEvent is fired, so no "modified" or "click" is raised.
		setSelected(value != null ? value : false);
		formField.setValue(value);
	}

	/**
	 * Affecte un groupe de boutons au RadioBouton.
	 * 
	 * @param group groupe de boutons.
	 */
	public void setGroup(String group) {
		// Only stored here; init later turns it into the shared map key.
		this.group = group;
	}

	/** {@inheritDoc} */
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// The label follows the button's visibility whenever a label exists.
		if (getLabelComponent() != null) {
			getLabelComponent().setVisible(aFlag);
		}
	}

	/** {@inheritDoc} */
	public void init() throws XException {
		// For example, a parent hash of 12345 and group "size" give the key "12345size". Because
		// string concatenation renders null as "null", buttons with no group set under one parent
		// all share the key "12345null".
		group = getCore().getParent().hashCode() + group;

		ButtonGroup buttonGroup = groupMap.get(group);
		// The first button with a given key creates the group, and later ones join it. The
		// ButtonGroup then keeps at most one of them selected.
		if (buttonGroup == null) {
			buttonGroup = new ButtonGroup();
			groupMap.put(group, buttonGroup);
		}

		buttonGroup.add(this);

	}

	/** Active ou désactive le bouton sur un canal donné. */
	public void setEnabled(boolean b, int channel) {
		// Channel-based state goes through the handler, apart from the inherited setEnabled and
		// setVisible.
		multichannelPropertiesHandler.setEnabled(b, channel);
	}

	/** Affiche ou masque le bouton sur un canal donné. */
	public void setVisible(boolean b, int channel) {
		multichannelPropertiesHandler.setVisible(b, channel);
	}
}
