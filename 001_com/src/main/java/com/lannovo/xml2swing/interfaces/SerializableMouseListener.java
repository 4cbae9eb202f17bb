package com.lannovo.xml2swing.interfaces;

import java.awt.event.MouseListener;
import java.io.Serializable;

/**
 * A serializable {@link MouseListener}.
 */
public interface SerializableMouseListener extends MouseListener, Serializable {

}
