/*
 * Label styled as a blue, underlined link. While it is enabled, each click first raises a "click"
 * event through the Core and then calls every registered ActionListener with an ActionEvent whose
 * command is "click". The listener collection is created on the first addActionListener. An
 * XException from event handling is shown in a dialog, and the action listeners are skipped for
 * that click.
 */
package com.lannovo.xml2swing.components.label;

import com.lannovo.xml2java.core.action.ForwardAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class LinkLabel extends Label {

	private static final long serialVersionUID = -8312562748270107439L;

	private Collection<ActionListener> actionListeners;

	public LinkLabel() {
		// make label look like a link
		@SuppressWarnings("unchecked")
		Map<TextAttribute, Object> map = (Map<TextAttribute, Object>) getFont().getAttributes();
		map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		// Building a new Font from the attribute map keeps the original family, size and style and
		// adds the underline.
		setFont(new Font(map));
		setForeground(Color.BLUE);

		// set event listener
		addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
				// Clicks on a disabled label are ignored entirely, so neither the event nor the
				// listeners fire.
				if (isEnabled()) {
					try {
						getCore().handle(new Event(LinkLabel.this, "click", null));

						if (actionListeners != null) {
							for (ActionListener actionListener : actionListeners) {
								// Each listener receives its own ActionEvent with this label as
								// source.
								actionListener.actionPerformed(new ActionEvent(LinkLabel.this, ActionEvent.ACTION_PERFORMED, "click"));
							}
						}
					} catch (XException e1) {
						DefaultThrowableHandler.showExceptionDialog(e1);
					}
				}
			}

			public void mouseEntered(MouseEvent e) {
				if (isEnabled()) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}

			public void mouseExited(MouseEvent e) {
				if (isEnabled()) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}
		});
	}

	public void addActionListener(ActionListener actionListener) {
		// Duplicates are not filtered, so a listener added twice is called twice per click.
		if (actionListeners == null) {
			actionListeners = new ArrayList<ActionListener>();
		}
		actionListeners.add(actionListener);
	}

	public void setOnclick(String onClick) {
		getCore().addAction(new ForwardAction("click", onClick));
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
}
