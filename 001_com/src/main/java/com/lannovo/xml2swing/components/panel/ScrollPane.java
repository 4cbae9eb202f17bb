/*
 * Wraps a Swing scroll pane as an XML-built component. Adding an object registers it with the
 * inner SwingContainer and shows its Swing component as the scrolled view, while actions, scope,
 * forwards and the core go to that container.
 */
package com.lannovo.xml2swing.components.panel;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.DefaultContainer;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SwingComponent;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Class responsible for scroll pane component
 *
 */
public class ScrollPane extends JScrollPane implements SwingComponent {

	private static final long serialVersionUID = -8653894782051046822L;
	private DefaultContainer container;

	public ScrollPane() {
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
			// The viewport holds one view, so each later component replaces the earlier one, and
			// objects without a Swing component are only registered.
			setViewportView(comp);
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

}
