/*
 * Holds a replaceable static instance whose createObject returns a new ComponentFactory.
 * setInstance lets code that calls getInstance receive factories from a subclass.
 */
package com.lannovo.xml2java.core;

import com.lannovo.xml2java.core.exception.XException;

public class ComponentFactoryFactory {
    
    private static ComponentFactoryFactory instance = new ComponentFactoryFactory();
    
    public ComponentFactory createObject() throws XException {
        return new ComponentFactory();
    }

    public static ComponentFactoryFactory getInstance() {
        return instance;
    }
    
    public static void setInstance(ComponentFactoryFactory instance) {
        ComponentFactoryFactory.instance = instance;
    }
}
