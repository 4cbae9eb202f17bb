/*
 * Label that shows a mail address as an HTML anchor and opens the default mail client with a
 * mailto URI when clicked. setMailAddress and setText both store the same value, so the address
 * always follows the last text set. As in BrowserLabel, the listener exists only when Desktop is
 * supported.
 */
package com.lannovo.xml2swing.components.label;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;

import org.apache.log4j.Logger;

/**
 * Label that launches email client when clicked
 *
 */
public class EmailLabel extends Label {

	private static final Logger logger = Logger.getLogger(BrowserLabel.class);

	private static final long serialVersionUID = -950156298183888178L;

	private String mailAddress;

	public EmailLabel() {
		if (Desktop.isDesktopSupported()) {
			addMouseListener(new MouseListener() {

				public void mouseClicked(MouseEvent e) {
					Desktop desktop = Desktop.getDesktop();

					if (desktop.isSupported(Desktop.Action.MAIL)) {
						try {
							// The three-argument URI constructor builds "mailto:" plus the address
							// and quotes any characters that are illegal in a URI, so a raw
							// address does not need escaping first.
							desktop.mail(new URI("mailto", mailAddress, null));
						} catch (Exception ex) {
							logger.warn("error launching browser", ex);
						}
					}
				}

				public void mouseEntered(MouseEvent e) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}

				public void mouseExited(MouseEvent e) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}

				public void mousePressed(MouseEvent e) {
				}

				public void mouseReleased(MouseEvent e) {
				}
			});
		} else {
			logger.warn("browser launching unsupported");
		}
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(String mailAddress) {
		// Routing through setText keeps the displayed anchor and mailAddress in step.
		setText(mailAddress);
	}

	public void setText(String text) {
		mailAddress = text;
		super.setText("<html><body><a href='" + text + "'>" + text + "</a></body></html>");
	}
}
