/*
 * A Swing compound border that is also an XComponent, so nested border elements can be attached to
 * it. Framework calls such as forwards, actions, scope, core and name go to a DefaultContainer
 * built around this border. Each Border that is added fills the inner slot first, then the outer
 * slot.
 */
package com.lannovo.xml2swing.components.border;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.DefaultContainer;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2java.interfaces.XComponent;

import javax.swing.border.Border;

/**
 * Bordure englobant.
 * 
 *
 */
public class CompoundBorder extends javax.swing.border.CompoundBorder implements XComponent {

	private static final long serialVersionUID = -528089539293378750L;

	/**
	 * The container is created with this border as its owner.
	 */
	private DefaultContainer container = new DefaultContainer(this);

	/**
	 * 
	 * @{inheritDoc}
	 */
	public void setForwards(String forwards) {
		container.setForwards(forwards);
	}

	/**
	 * 
	 * @{inheritDoc}
	 */
	public void addAction(XAction action) {
		container.addAction(action);
	}

	/**
	 * 
	 * @{inheritDoc}
	 */
	public void setScope(String scope) {
		container.setScope(scope);
	}

	/**
	 * 
	 * @{inheritDoc}
	 */
	public Core getCore() {
		return container.getCore();
	}

	public String getName() {
		return container.getName();
	}

	public void setName(String name) {
		container.setName(name);
	}

	/**
	 * Every object goes to the container, but only Border objects fill the slots. The first border
	 * becomes inside, the second becomes outside, and any later border replaces outside.
	 */
	public void add(Object component) throws Exception {
		container.add(component);
		if (component instanceof Border) {
			if (insideBorder == null) {
				insideBorder = (Border) component;
			} else {
				outsideBorder = (Border) component;
			}
		}
	}

	/**
	 * Routing through add lets a border property count the same as a nested child.
	 */
	public void setBorder(Border border) throws Exception {
		add(border);
	}
}
