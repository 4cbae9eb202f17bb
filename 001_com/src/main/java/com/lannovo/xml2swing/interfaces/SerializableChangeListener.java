package com.lannovo.xml2swing.interfaces;

import java.io.Serializable;

import javax.swing.event.ChangeListener;

/**
 * A serializable {@link ChangeListener}.
 */
public interface SerializableChangeListener extends ChangeListener, Serializable {

}
