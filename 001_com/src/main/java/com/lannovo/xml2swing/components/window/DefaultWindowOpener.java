package com.lannovo.xml2swing.components.window;

import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2swing.interfaces.WindowOpener;

import java.util.Map;

/**
 * Opens its resource on the desktop that holds the component asking for it. The params are set
 * as bean properties of the window opened.
 */
public class DefaultWindowOpener implements WindowOpener {

	private static final long serialVersionUID = 2687046183920339542L;

	private String resource;

	private Map<String, Object> params;

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public void open(OpeningOptions openingOptions) throws XException {
		openingOptions.setUrl(resource);
		openingOptions.setProperties(params);
		Desktop.getDesktopOfComponent(openingOptions.getParent()).open(openingOptions);
	}
}
