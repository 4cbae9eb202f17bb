/*
 * Receives resource info and a line number that describe where an object came from.
 */
package com.lannovo.xml2java.interfaces;

public interface XmlSourceInfo {

    void setResourceInfo(String resourceInfo, int lineNumber);
    
}
