package com.lannovo.xml2swing.interfaces;

import java.io.Serializable;

import javax.swing.event.InternalFrameListener;

/**
 * A serializable {@link InternalFrameListener}.
 */
public interface SerializableInternalFrameListener extends InternalFrameListener, Serializable {

}
