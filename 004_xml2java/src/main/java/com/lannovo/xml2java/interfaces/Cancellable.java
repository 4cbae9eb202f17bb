/*
 * Lets an operation that is running be cancelled with one call.
 */
package com.lannovo.xml2java.interfaces;

public interface Cancellable {

    void cancel();
    
}
