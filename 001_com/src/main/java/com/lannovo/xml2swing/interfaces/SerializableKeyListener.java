package com.lannovo.xml2swing.interfaces;

import java.awt.event.KeyListener;
import java.io.Serializable;

/**
 * A serializable {@link KeyListener}.
 */
public interface SerializableKeyListener extends KeyListener, Serializable {

}
