/*
 * Callback that receives an event plus a separate data object and may fail with XException.
 */
package com.lannovo.xml2java.core.event;

import com.lannovo.xml2java.core.exception.XException;

public interface EventListener {
    void actionPerformed(Event event, Object data) throws XException;
}
