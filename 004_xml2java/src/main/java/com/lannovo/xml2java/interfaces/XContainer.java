/*
 * Lets an object accept child components, where adding one may throw any exception.
 */
package com.lannovo.xml2java.interfaces;

public interface XContainer {
	
	void add(Object component) throws Exception;
	
}
