/*
 * Form field for choosing a colour. A bordered swatch panel shows the current value, and a link
 * button opens a colour chooser dialog whose pick becomes the new value. Value, name, mandatory
 * flag, validation and label are delegated to a DefaultFormField. Each new field starts with the
 * next colour from a shared palette.
 */
package com.lannovo.xml2swing.components;

import com.lannovo.xml2swing.components.button.LinkButton;
import com.lannovo.xml2swing.components.panel.Panel;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ColorField extends Panel implements FormField<Color> {
		
	private static final long serialVersionUID = 647233034658385259L;
	
	private static boolean random = true;
	
	private JPanel colorPanel;
	private LinkButton button;

	private DefaultFormField<Color> formField;
	
	/** Simple Colors **/
	private static final Color[] colors = { Color.RED, Color.GREEN, Color.BLUE,
			Color.YELLOW, Color.ORANGE, Color.BLACK, Color.CYAN, Color.WHITE,
			Color.GRAY, Color.MAGENTA, Color.DARK_GRAY, Color.LIGHT_GRAY,
			Color.PINK };

	/**
	 * Shared by every instance, so successive fields get successive palette colours.
	 */
	private static int index = 0;

	public ColorField() {
		super(false);
		setLayout(new BorderLayout());
		formField = new DefaultFormField<Color>(this);		
		colorPanel = new JPanel();
		colorPanel.setPreferredSize(new Dimension(100, 16));
		colorPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		this.setValue(newColor());
		button = new LinkButton();
		button.getCore().destroy();
		button.setIcon(IconFactory.get("find"));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog starts at the current value. Cancelling returns null, which leaves
				// the value unchanged.
				Color color = JColorChooser.showDialog(ColorField.this, "Seleccione un color", getValue());
				if (color != null) {
					setValue(color);
				}
			}
		});
		add(colorPanel, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		this.container = formField.getContainer();
	}

	/** Returns the next color of the list, starting over at the end. */
	public static Color newColor() {
		// Example: with index 12 this returns PINK and resets index to 0, so the next call returns
		// RED. Thirteen calls cover the palette once.
		Color result = colors[index];
		index++;
		if (index >= colors.length)
			index = 0;
		return result;
	}

	public void setEnabled(boolean state) {
		// Only the swatch and the button change state; the flag is not passed to the panel itself.
		colorPanel.setEnabled(state);
		button.setEnabled(state);
	}

	public Color getValue() {
		return formField.getValue();
	}

	public void setValue(Color color) {
		// Both the stored value and the swatch background are updated, so they stay in sync.
		formField.setValue(color);
		colorPanel.setBackground(color);
	}

	public void setFieldName(String fieldName) {
		formField.setFieldName(fieldName);		
	}
	
	public String getFieldName() {
		return formField.getFieldName();
	}
	
	public boolean isMandatory() {
		return formField.isMandatory();
	}
	
	public void setMandatory(boolean mandatory) {
		formField.setMandatory(mandatory);
	}
	
	public void validation() throws ValidationException {
		formField.validation();
	}
	
	public void setLabelText(String text) {
		formField.setLabelText(text);
	}
	
	public JLabel getLabelComponent() {
		return formField.getLabelComponent();
	}
	
	public void setVisible(boolean flag) {
		// The label is kept in step with the field, so hiding one hides both. A field without a
		// label skips that step.
		super.setVisible(flag);
		if (getLabelComponent() != null)
			getLabelComponent().setVisible(flag);
	}


	public static boolean isRandom() {
		return random;
	}

	public static void setRandom(boolean random) {
		ColorField.random = random;
	}

	
}
