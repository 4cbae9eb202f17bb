/*
 * Wraps a Swing split pane for XML-built layouts and hands actions, scope, forwards and the core
 * to an inner SwingContainer. Each added object is registered there, and its Swing component is
 * placed using the constraints set last.
 */
package com.lannovo.xml2swing.components.panel;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.DefaultContainer;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SwingComponent;

import java.awt.Component;

import javax.swing.JSplitPane;

public class SplitPane extends JSplitPane implements SwingComponent {

	private static final long serialVersionUID = -8653894782051046822L;
	private DefaultContainer container;
	private Object constraints;

	public SplitPane() {
		container = new SwingContainer(this);
	}

	@Override
	public void addAction(XAction action) {
		container.addAction(action);
	}

	@Override
	public void setScope(String scope) {
		container.setScope(scope);
	}

	@Override
	public Core getCore() {
		return container.getCore();
	}

	@Override
	public void add(Object component) throws Exception {
		container.add(component);
		Component comp = SwingContainer.getComponent(component);
		if (comp != null) {
			// With null constraints JSplitPane fills the left side first, then the right.
			super.add(comp, constraints);
		}
	}

	@Override
	public Component getSwingComponent() {
		return this;
	}

	@Override
	public void setForwards(String forwards) {
		container.setForwards(forwards);
	}

	/**
	 * The value stays in force for every later add until it is changed.
	 */
	public void setConstraints(Object constraints) {
		this.constraints = constraints;
	}

}
