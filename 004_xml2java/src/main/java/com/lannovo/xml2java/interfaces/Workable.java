/*
 * Adds units of work, with addWork returning a boolean result, and removes them.
 */
package com.lannovo.xml2java.interfaces;

public interface Workable {

    boolean addWork();
    
    void removeWork();
    
}
