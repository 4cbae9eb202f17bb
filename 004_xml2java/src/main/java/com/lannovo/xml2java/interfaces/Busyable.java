/*
 * Lets an object be switched between busy and idle states.
 */
package com.lannovo.xml2java.interfaces;

public interface Busyable {

    void setBusy(boolean busy);
    
}
