/*
 * Adds an init step that may fail with an XException.
 */
package com.lannovo.xml2java.interfaces;

import com.lannovo.xml2java.core.exception.XException;

public interface Initializable {
    
    void init() throws XException;
    
}
