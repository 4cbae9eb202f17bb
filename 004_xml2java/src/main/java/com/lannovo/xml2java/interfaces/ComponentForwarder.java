/*
 * Returns a component object held or produced by the implementing object.
 */
package com.lannovo.xml2java.interfaces;

public interface ComponentForwarder {

	Object getComponent(); 
	
}
