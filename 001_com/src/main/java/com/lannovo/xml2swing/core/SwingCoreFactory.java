package com.lannovo.xml2swing.core;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.CoreFactory;

/**
 * Factory para la construccion de nodos raiz de tipo {@link SwingCore}.
 */
public class SwingCoreFactory extends CoreFactory{

	@Override
	public Core createObject(Object owner) {
		// Every root node built here is a SwingCore wrapping the given owner.
		return new SwingCore(owner);
	}

}
