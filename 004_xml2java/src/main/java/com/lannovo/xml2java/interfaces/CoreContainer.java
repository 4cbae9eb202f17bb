/*
 * Gives access to the Core instance that an object belongs to.
 */
package com.lannovo.xml2java.interfaces;

import com.lannovo.xml2java.core.Core;

public interface CoreContainer {
    
    Core getCore();
    
}
