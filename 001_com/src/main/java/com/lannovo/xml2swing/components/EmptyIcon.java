/*
 * Icon that paints nothing but reports a fixed size, so it only takes up space. The no-argument
 * form is 0×0 and the single-argument form is square.
 */
package com.lannovo.xml2swing.components;

import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;

public class EmptyIcon implements Icon, Serializable {

	private static final long serialVersionUID = 4403661059276420131L;
	
	private int width;
	private int height;
		
	public EmptyIcon() { }	
	public EmptyIcon(int width, int height) { this.width = width; this.height = height; }
	public EmptyIcon(int width) { this.width = width; this.height = width; }

	public void paintIcon(Component c, Graphics g, int x, int y) {
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}

}
