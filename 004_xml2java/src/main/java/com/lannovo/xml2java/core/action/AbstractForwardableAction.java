/*
 * Adds an optional forward target: setForward wraps an event name in an EventScope, and toString
 * shows "name -> scope" when one is set.
 */
package com.lannovo.xml2java.core.action;

import com.lannovo.xml2java.core.event.EventScope;

public abstract class AbstractForwardableAction
extends AbstractAction {

    protected EventScope forwardScope;

    public void setForward(String forwardEventName) {
        this.forwardScope = new EventScope(forwardEventName);
    }

    @Override
    public String toString() {
        return name + (forwardScope != null ? " -> " + forwardScope : "");
    }

}
