/*
 * A generic holder for a value of type T that can be read and written.
 */
package com.lannovo.xml2java.interfaces;

public interface Valuable<T> {

	T getValue();
	
	void setValue(T value);
	
}
