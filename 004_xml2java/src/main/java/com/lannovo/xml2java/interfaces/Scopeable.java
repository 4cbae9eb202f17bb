/*
 * Lets an object accept an action scope given as a string.
 */
package com.lannovo.xml2java.interfaces;

public interface Scopeable {
    
    void setScope(String actionScope);
    
}
