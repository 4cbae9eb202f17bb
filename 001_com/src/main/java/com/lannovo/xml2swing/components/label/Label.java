/*
 * JLabel that also acts as a form field, forwarding value binding, scope, validation, mandatory
 * state and actions to a DefaultFormField it owns. setValue renders the value through an optional
 * Format. showMandatory wraps the text in HTML with a red asterisk. setLink turns the label into a
 * clickable link that raises a "click" event through the Core. Visibility and opacity are mirrored
 * onto the field's associated label component when one exists.
 */
package com.lannovo.xml2swing.components.label;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.ForwardAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.DefaultFormField;
import com.lannovo.xml2swing.core.exception.ValidationException;
import com.lannovo.xml2swing.interfaces.FormField;
import com.lannovo.xml2swing.interfaces.SerializableMouseListener;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.text.Format;
import java.util.Map;

import javax.swing.JLabel;

/**
 * Label implementation with optional link behavior (see {@link #setLink(boolean)}) and value binding.
 *
 */
public class Label extends JLabel implements FormField<Object> {

	private static final long serialVersionUID = 1995027865567847492L;

	/**
	 * This flag is static, so it applies to every Label; when it is false, mandatory labels show
	 * plain text without the asterisk.
	 */
	private static boolean formatHtmlMandatory = true;

	private FormField<Object> formField = new DefaultFormField<Object>(this);

	private Format format;

	private boolean showMandatory;

	/**
	 * Raw text without the mandatory markup, kept so that setShowMandatory can re-render it.
	 */
	private String text;

	/**
	 * Guards setLink so that repeated calls do not add a second mouse listener.
	 */
	private boolean link;

	public void setBold(boolean bold) {
		// deriveFont(int) replaces the whole style while keeping the size, so turning bold off
		// also drops italic.
		setFont(getFont().deriveFont(bold ? Font.BOLD : Font.PLAIN));
	}

	public void setFontName(String name) {
		setFont(new Font(name, getFont().getStyle(), getFont().getSize()));
	}

	/**
	 * The float overload changes only the size; passing an int would pick the style overload
	 * instead.
	 */
	public void setFontSize(float size) {
		setFont(getFont().deriveFont(size));
	}

	public void setFontStyle(int style) {
		setFont(getFont().deriveFont(style));
	}

	public void setOnclick(String onClick) {
		// The "click" event this action forwards is raised here only by the listener that setLink
		// installs.
		getCore().addAction(new ForwardAction("click", onClick));
	}

	/**
	 * makes this label look and react like a link
	 */
	public void setLink(boolean link) {
		// A link is made once; false leaves a plain label.
		if (!link || this.link)
			return;
		this.link = true;
		Font font = getFont();
		@SuppressWarnings("unchecked")
		Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>) font.getAttributes();

		// The INPUT_METHOD_UNDERLINE attribute is set alongside the normal underline.
		attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		attributes.put(TextAttribute.INPUT_METHOD_UNDERLINE, TextAttribute.UNDERLINE_LOW_TWO_PIXEL);

		font = font.deriveFont(attributes);
		// Bold is applied after the attribute map so that the underline attributes are kept in the
		// derived font.
		font = font.deriveFont(Font.BOLD);

		addMouseListener(new SerializableMouseListener() {

			private static final long serialVersionUID = 9022031262793994740L;

			public void mouseClicked(MouseEvent e) {
				try {
					// Exceptions from event handling are shown in a dialog instead of propagating
					// into the AWT event thread.
					getCore().handle(new Event(Label.this, "click", null));
				} catch (Exception ex) {
					DefaultThrowableHandler.showExceptionDialog(ex);
				}
			}

			public void mouseEntered(MouseEvent e) {
				if (isEnabled()) {
					Label.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else {
					Label.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}

			public void mouseExited(MouseEvent e) {
				Label.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}
		});

		// The packed RGB int 0xdd gives red 0, green 0 and blue 221, a dark blue.
		setForeground(new Color(0xdd));
		setFont(font);
	}

	public void add(Object component) throws Exception {
	}

	public void addAction(XAction action) {
		formField.addAction(action);
	}

	public void setScope(String scope) {
		formField.setScope(scope);
	}

	public Core getCore() {
		return formField.getCore();
	}

	public Component getSwingComponent() {
		return this;
	}

	public Object getValue() {
		return formField.getValue();
	}

	/**
	 * Null renders as empty text; with a Format set, for example the "price" one, 1234.5 is shown
	 * as "1,234.50". The text is updated before the delegate stores the value.
	 */
	public void setValue(Object value) {
		if (value == null) {
			setText("");
		} else if (format != null) {
			setText(format.format(value));
		} else {
			setText(value.toString());
		}

		formField.setValue(value);
	}

	public void setForwards(String forwards) {
		formField.setForwards(forwards);
	}

	public void setFieldName(String name) {
		formField.setFieldName(name);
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
		// The null check covers calls made before the field initializer has run, such as a
		// setVisible or setOpaque from JLabel's constructor.
		return formField != null ? formField.getLabelComponent() : null;
	}

	private static String getMandatoryHtmlFormat(String text) {
		// With the flag on, "Name" becomes "<html>Name<font color=\"#FF0000\">*</font></html>".
		return formatHtmlMandatory ? "<html>" + text + "<font color=\"#FF0000\">*</font></html>" : text;
	}

	public void setText(String text) {
		// The unwrapped text is stored, so toggling showMandatory never stacks markup.
		super.setText(showMandatory ? getMandatoryHtmlFormat(text) : text);
		this.text = text;
	}

	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);

		if (getLabelComponent() != null) {
			getLabelComponent().setVisible(aFlag);
		}
	}

	public void setOpaque(boolean isOpaque) {
		super.setOpaque(isOpaque);

		if (getLabelComponent() != null) {
			getLabelComponent().setOpaque(isOpaque);
		}
	}

	public Format getFormat() {
		return format;
	}

	public void setFormat(Format format) {
		// A new format does not re-render the current text; it takes effect on the next setValue.
		this.format = format;
	}

	public boolean isShowMandatory() {
		return showMandatory;
	}

	public void setShowMandatory(boolean showMandatory) {
		this.showMandatory = showMandatory;

		// refresh text value (and add mandatory asterisk)
		setText(this.text);
	}

	public static boolean isFormatHtmlMandatory() {
		return formatHtmlMandatory;
	}

	public static void setFormatHtmlMandatory(boolean formatHtmlMandatory) {
		// The change is global and does not refresh labels that are already shown.
		Label.formatHtmlMandatory = formatHtmlMandatory;
	}
}
