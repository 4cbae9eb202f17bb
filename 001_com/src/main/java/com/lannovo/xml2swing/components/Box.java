/*
 * Wraps a Swing Box as an xml2swing component. Actions, scope, core and forwards go to a
 * SwingContainer that holds this box. add registers each child with that container and also places
 * its Swing component in the box's layout.
 */
package com.lannovo.xml2swing.components;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SwingComponent;

import java.awt.Component;

public class Box extends javax.swing.Box implements SwingComponent {

	private static final long serialVersionUID = 5710318500640326836L;

	private SwingContainer container = new SwingContainer(this);

	public Box(int axis) {
		super(axis);
	}

	public void addAction(XAction action) {
		container.addAction(action);
	}

	public void setScope(String scope) {
		container.setScope(scope);
	}
	
	public Core getCore() {
		return container.getCore();
	}
	
	public void add(Object component) throws Exception {
		container.add(component);
		// add(comp) binds to Container.add(Component) because comp is typed Component, so this is
		// not a recursive call.
		Component comp = SwingContainer.getComponent(component);
		if (comp != null)
			add(comp);
	}
	
	
	public Component getSwingComponent() {
		return this;
	}

	public void setForwards(String exceptionsList) {
		container.setForwards(exceptionsList);
	}

}
