/*
 * Desktop pane with a scaled background image loaded from the classpath, tracked as a static
 * singleton. Because the constructor registers itself as the instance, getInstance returns the
 * most recently constructed desktop and creates one lazily only when none exists yet.
 */
package com.lannovo.thermologger.components;

import com.lannovo.util.ThermologgerMessages;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2swing.components.window.Desktop;

import javax.imageio.ImageIO;
import javax.swing.DefaultDesktopManager;

public class ThermologgerDesktop extends Desktop {
	private static final long serialVersionUID = 2431160986998177236L;
	private static ThermologgerDesktop instance;

	public ThermologgerDesktop() throws XException {
		instance = this;
		this.setImageLocation(IMAGE_LOCATION_SCALE);
		try {
			// A missing resource or unreadable image is wrapped in an XException with a localized
			// message.
			this.setImage(ImageIO.read(getClass().getResourceAsStream("/thermologger/images/background.jpg")));
		} catch (Exception e) {
			throw new XException(ThermologgerMessages.get("Error_Loading_Wallpaper"), e);
		}
		instance.setDesktopManager(new DefaultDesktopManager());
	}

	public static ThermologgerDesktop getInstance() throws XException {
		if (instance == null) {
			instance = new ThermologgerDesktop();
		}
		return instance;
	}
}
