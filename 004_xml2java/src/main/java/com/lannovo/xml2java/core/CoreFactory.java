/*
 * Hands out Core instances through a replaceable static factory, so setInstance changes which Core
 * type every container creates.
 */
package com.lannovo.xml2java.core;

public class CoreFactory {

    private static CoreFactory instance = new CoreFactory();

    public Core createObject(final Object owner) {
        return new Core(owner);
    }

    public static CoreFactory getInstance() {
        return instance;
    }

    public static void setInstance(final CoreFactory instance) {
        CoreFactory.instance = instance;
    }

}
