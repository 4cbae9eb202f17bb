/*
 * Static holder for one shared Frame; getInstance returns null until setInstance is called.
 */
package com.lannovo.xml2swing.components;

import java.awt.Frame;

public class MainFrame {
	
	private static Frame instance;

	public static Frame getInstance() {
		return instance;
	}

	public static void setInstance(Frame instance) {
		MainFrame.instance = instance;
	}
	
}
