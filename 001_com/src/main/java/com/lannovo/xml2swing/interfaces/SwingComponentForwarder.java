package com.lannovo.xml2swing.interfaces;

import java.awt.Component;

/**
 * Swing components implementing this interface is forwarded to return a reference to another component.
 */
public interface SwingComponentForwarder {
	
	/**
	 * Returns a reference to the wrapped component.
	 * @return
	 */
	Component getSwingComponent();
}
