/*
 * A named, serializable action bound to a Core. It is set up through Initializable's init and
 * executes on an event plus extra data, returning an object or throwing XException.
 */
package com.lannovo.xml2java.interfaces;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;

import java.io.Serializable;

public interface XAction extends Initializable, Serializable {

    Core getCore();
    
    void setCore(Core core);
    
    String getName();
    
    void setName(String name);

    Object execute(Event event, Object data) throws XException;
    
}
