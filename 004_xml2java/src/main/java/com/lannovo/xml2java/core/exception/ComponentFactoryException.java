/*
 * Reports a failure while building a component, optionally tagged with its resource and line in
 * the form "resource:line".
 */
package com.lannovo.xml2java.core.exception;

public class ComponentFactoryException extends XException {

	private static final long serialVersionUID = 5634078413956944662L;

	public ComponentFactoryException(String resource, int lineNumber, Throwable e) {
		super(resource + ":" + lineNumber, e);
	}

	public ComponentFactoryException(Throwable e) {
		super(e);
	}
	
}
