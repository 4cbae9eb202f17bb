package com.lannovo.xml2swing.interfaces;

import javax.swing.JLabel;

/**
 * Common interface for components that are labeled.
 *
 */
public interface LabeledComponent {
	
	/**
	 * Will set the labeled identifier
	 * @param labelText
	 */
	void setLabelText(String labelText);
	
	/**
	 * Returns the {@link JLabel} related to this labeled component.
	 * @return
	 */
	JLabel getLabelComponent();

}
