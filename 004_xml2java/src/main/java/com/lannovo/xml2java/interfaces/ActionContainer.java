/*
 * Lets an object accept XAction instances that are added to it.
 */
package com.lannovo.xml2java.interfaces;

public interface ActionContainer {

    void addAction(XAction action);
    
}
