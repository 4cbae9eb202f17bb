package com.lannovo.xml2swing.interfaces;

import java.awt.event.WindowListener;
import java.io.Serializable;

/**
 * A serializable {@link WindowListener}.
 */
public interface SerializableWindowListener extends WindowListener, Serializable {

}
