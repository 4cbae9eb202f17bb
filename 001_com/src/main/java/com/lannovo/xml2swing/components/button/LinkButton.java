package com.lannovo.xml2swing.components.button;

import com.lannovo.xml2swing.interfaces.SerializableMouseListener;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Map;

/**
 * <p>
 * Bouton de lien.
 * </p>
 * 
 *
 */
public class LinkButton extends Button {

	private static final long serialVersionUID = -1230730321098863725L;

	/**
	 * Instancie un bouton de lien (changement du comportement et coloration).
	 */
	public LinkButton() {
		setFeel();
	}

	/**
	 * Modification du comportement (coloration + souligné) + changement du reate de curseur.
	 */
	private void setFeel() {

		// Hand cursor only while the pointer is over an enabled button; leaving always restores
		// the default cursor.
		addMouseListener(new SerializableMouseListener() {

			private static final long serialVersionUID = -8169792296054030105L;

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
				if (isEnabled())
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				else
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			public void mouseExited(MouseEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

		});

		// No painted border and no margin, so the button shows as plain text.
		setBorderPainted(false);
		setMargin(new Insets(0, 0, 0, 0));
		setForeground(new Color(221));

		Font font = getFont();
		Map attributes = font.getAttributes();
		// The underline goes into the attribute map, which is applied before the bold, since the
		// map also carries the plain font's weight.
		attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		attributes.put(TextAttribute.INPUT_METHOD_UNDERLINE,
				TextAttribute.UNDERLINE_LOW_TWO_PIXEL);
		font = font.deriveFont(attributes);
		font = font.deriveFont(Font.BOLD);
		setFont(font);

	}
}
