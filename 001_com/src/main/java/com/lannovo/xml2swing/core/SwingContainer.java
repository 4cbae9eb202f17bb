/*
 * A Serializable DefaultContainer whose static getComponent resolves an object to the AWT
 * Component that stands for it.
 */
package com.lannovo.xml2swing.core;

import com.lannovo.xml2java.core.DefaultContainer;
import com.lannovo.xml2swing.interfaces.SwingComponent;

import java.awt.Component;
import java.io.Serializable;

public class SwingContainer extends DefaultContainer implements Serializable {
	private static final long serialVersionUID = -4005374825688317617L;

	protected SwingContainer() {
		super();
	}
	
	public SwingContainer(Object owner) {
		super(owner);
	}
	
	public static Component getComponent(Object component) {

		Component comp = null;
		if (component instanceof Component) {
			comp = (Component) component;
		}  

		// Checked after the Component test, so a SwingComponent's getSwingComponent wins even when
		// the object is itself a Component; any other object yields null.
		if ( component instanceof SwingComponent )
			comp = ((SwingComponent)component).getSwingComponent();    	

		return comp;
	}
}
