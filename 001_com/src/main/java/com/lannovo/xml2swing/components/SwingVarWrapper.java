/*
 * Panel that holds exactly one child component and exposes it as its value. Each add registers the
 * child with the SwingContainer, stores it as the value and places it in the centre of a
 * BorderLayout.
 */
package com.lannovo.xml2swing.components;

import com.lannovo.xml2java.interfaces.VarWrapper;
import com.lannovo.xml2swing.components.panel.Panel;
import com.lannovo.xml2swing.core.SwingContainer;

import java.awt.BorderLayout;
import java.awt.Component;

public class SwingVarWrapper extends Panel implements VarWrapper<Object> {

	private static final long serialVersionUID = -4483295735539299156L;

	private Object value;
	private int childCount = 0;
	
	public SwingVarWrapper() {
		super();
		
		setLayout(new BorderLayout());
		container = new SwingContainer(this);
	}
	
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
	
	@Override
	public void add(Object component) throws Exception {
		container.add(component);
		setValue(component);
		// The cast fails with ClassCastException for a non-Component, after the container and
		// value have already taken it.
		add((Component)component, BorderLayout.CENTER);
		
		// The count is checked after adding, so on a second call the new component is already
		// registered, displayed and set as value when the IllegalArgumentException is thrown.
		childCount++;
		if (childCount > 1) {
			throw new IllegalArgumentException("El Wrapper de componentes sólo admite un componente");
		}
	}
}
