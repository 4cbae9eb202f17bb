/*
 * A serializable object carrying a serialize flag that can be read and set.
 */
package com.lannovo.xml2java.interfaces;

import java.io.Serializable;

public interface XSerializable extends Serializable {

	boolean isSerialize();
	
	void setSerialize(boolean serialize);
	
}
