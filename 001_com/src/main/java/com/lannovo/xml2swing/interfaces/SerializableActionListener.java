package com.lannovo.xml2swing.interfaces;

import java.awt.event.ActionListener;
import java.io.Serializable;

/**
 * A Serializable {@link ActionListener}
 */
public interface SerializableActionListener extends ActionListener, Serializable {

}
