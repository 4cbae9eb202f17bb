package com.lannovo.xml2swing.interfaces;

import java.io.Serializable;

import javax.swing.event.ListSelectionListener;

/**
 * A serializable {@link ListSelectionListener}.
 */
public interface SerializableListSelectionListener extends ListSelectionListener, Serializable {

}
