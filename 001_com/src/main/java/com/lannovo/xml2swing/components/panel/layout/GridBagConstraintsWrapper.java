/*
 * Gives the public fields of an AWT GridBagConstraints JavaBean-style setters so that BeanUtils
 * can fill them by property name; each setter writes straight into the wrapped instance.
 */
package com.lannovo.xml2swing.components.panel.layout;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridBagConstraintsWrapper {
	
	private static final long serialVersionUID = 6450138364736474628L;
	/**
	 * Set once by the constructor and never replaced, so every setter changes the caller's object,
	 * including a panel's shared constraints.
	 */
	private GridBagConstraints constraints;
	
	public GridBagConstraintsWrapper(final GridBagConstraints constraints) {
		this.constraints = constraints;
	}
	
	public void setAnchor(int anchor) {
		constraints.anchor = anchor;
	}
	
	public void setFill(int fill) {
		constraints.fill = fill;
	}
	
	public void setGridHeight(int gridHeight) {
		constraints.gridheight = gridHeight;
	}
	
	public void setGridWidth(int gridWidth) {
		constraints.gridwidth = gridWidth;
	}
	
	public void setGridX(int gridX) {
		constraints.gridx = gridX;
	}
	
	public void setGridY(int gridY) {
		constraints.gridy = gridY;
	}
	
	public void setIpadX(int ipadx) {
		constraints.ipadx = ipadx;
	}
	
	public void setIpadY(int ipady) {
		constraints.ipady = ipady;
	}
	
	public void setWeightX(double weightX) {
		constraints.weightx = weightX;
	}
	
	public void setWeightY(double weightY) {
		constraints.weighty = weightY;
	}
	
	/**
	 * The Insets object is stored by reference, not copied.
	 */
	public void setInsets(Insets insets) {
		constraints.insets = insets;
	}
	
	/**
	 * The same instance that was passed to the constructor, carrying every change made through the
	 * setters.
	 */
	public GridBagConstraints getConstraints() {
		return constraints;
	}

}
