/*
 * Holds a selection state that can be read, set or flipped.
 */
package com.lannovo.xml2java.interfaces;

public interface Selectable {

    boolean isSelected();
    
    void setSelected(boolean selected);
    
    void toggleSelection();
    
}
