/*
 * Gives an object a name that can be read and written.
 */
package com.lannovo.xml2java.interfaces;

public interface Var {

    String getName();
    
    void setName(String name);
    
}
