/*
 * Carries one event: a parsed scope, optional source and destination objects, a payload value, the
 * event that triggered it, and a debug flag. Every constructor that takes a scope string funnels
 * into the five-argument one, which parses the text into an EventScope and leaves debug false
 * unless told otherwise. The event name is the scope's action name, so getName and toString both
 * depend on a scope being set.
 */
package com.lannovo.xml2java.core.event;

import java.io.Serializable;

public class Event implements Serializable {

    private static final long serialVersionUID = -4015950459656571450L;

    private EventScope scope;
    
    private Object destination;

    private Object source;
    
    private Object value;
    
    /**
     * Links back to the event that caused this one; only setTrigger assigns it, and no constructor
     * does.
     */
    private Event trigger;
    
    private boolean debug=false;

    public Event(Object source, Object destination, String scope, Object value, boolean debug) {
        // A scope string without a dot becomes a local scope; a null string throws, since
        // EventScope calls indexOf on it.
        this.scope = new EventScope(scope);
        this.value = value;
        this.source = source;
        this.destination = destination;
        this.debug=debug;
    }

    public Event(Object source, Object destination, String scope, Object value) {
        this(source, destination, scope, value, false);
    }

    public Event(Object source, String scope, Object value) {
        this(source, null, scope, value);
    }

    public Event(String scope, Object value) {
        this(null, null, scope, value);
    }

    public Event(String scope) {
        this(null, null, scope, null);
    }

    /**
     * Leaves scope null, so setScope must run before getName or toString, which both dereference
     * it.
     */
    public Event() {
        super();
    }
    
    /**
     * Get event payload value object
     */
    public Object getValue() {
        return value;
    }
    
    /**
     * Set event payload value object
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Get event scope
     */
    public EventScope getScope() {
        return scope;
    }
    
    /**
     * Set event scope
     */
    public void setScope(EventScope scope) {
        this.scope = scope;
    }

    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public Object getDestination() {
        return destination;
    }

    public void setDestination(Object destination) {
        this.destination = destination;
    }

    /**
     * @return event name
     */
    public String getName() {
        return scope.getActionName();
    }

    /**
     * Example: scope {up@panel}.save with a String payload gives "{up@panel}.save
     * java.lang.String"; a null value adds nothing.
     */
    public String toString() {
        return scope.toString()
                + (value != null ? " " + value.getClass().getName() : "");
    }

    public Event getTrigger() {
        return trigger;
    }

    public void setTrigger(Event trigger) {
        this.trigger = trigger;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
