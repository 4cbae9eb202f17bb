/*
 * Builds a new Desktop on each call to createObject; the factory keeps no state of its own between
 * calls.
 */
package com.lannovo.xml2swing.components.window;

import com.lannovo.xml2java.core.exception.XException;

import java.io.Serializable;

/**
 * Factoría para la creación de desktops
 *
 */
public class DesktopFactory implements Serializable
{
	private static final long serialVersionUID = 5946291254140518324L;

	public Desktop createObject() throws XException
	{
		Desktop desktop = new Desktop();
		return desktop;
	}
}
