package com.lannovo.xml2swing.interfaces;

import com.lannovo.xml2java.interfaces.XComponent;

/**
 * Base interface for all components. Since there is no common interface for all Swing components,
 * this interface adds the method {@link #getSwingComponent()}, forwarding to the actual Swing component.
 */
public interface SwingComponent extends XComponent, SwingComponentForwarder {
	
}
