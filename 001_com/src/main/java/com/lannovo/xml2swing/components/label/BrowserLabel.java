/*
 * Label that shows its text as an HTML anchor and, when clicked, opens a URL in the system browser
 * through java.awt.Desktop. Unless setUrl supplied one first, the URL is taken from the first text
 * that is set. The click, enter and exit listener is installed only when Desktop is supported;
 * otherwise a warning is logged once at construction and the label stays inert.
 */
package com.lannovo.xml2swing.components.label;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URI;

import org.apache.log4j.Logger;

/**
 * Label that opens a browser with a URL set.
 * URL defaults to Label text
 *
 */
public class BrowserLabel extends Label {

	private static final Logger logger = Logger.getLogger(BrowserLabel.class);

	private static final long serialVersionUID = -4055683082436441488L;

	private String url;

	public BrowserLabel() {
		// The font is reset to plain 12 point, overriding any style inherited from the look and
		// feel.
		setFont(getFont().deriveFont(Font.PLAIN, 12.f));

		if (Desktop.isDesktopSupported()) {
			addMouseListener(new MouseListener() {

				public void mouseClicked(MouseEvent e) {
					Desktop desktop = Desktop.getDesktop();

					if (desktop.isSupported(Desktop.Action.BROWSE)) {
						try {
							desktop.browse(new URI(url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url));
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setText(String text) {
		// setText fills url only while it is unset or empty, so a later setUrl overrides it and an
		// earlier one is kept.
		if (url == null || url.isEmpty()) {
			url = text;
		}

		// The href shows the text, not url; the anchor is only visual, and the listener alone
		// decides where a click goes.
		super.setText("<html><body><a href='" + text + "'>" + text + "</a></body></html>");
	}
}
