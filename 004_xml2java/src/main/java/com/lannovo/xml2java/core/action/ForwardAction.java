/*
 * Re-emits its input as a new event in the forward scope, with this action as source and the
 * incoming event as trigger, and returns null. A constant param, when set, replaces the input as
 * the event value.
 */
package com.lannovo.xml2java.core.action;

import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;

public class ForwardAction extends AbstractForwardableAction {

    private static final long serialVersionUID = -9102988414064741289L;

    /**
     * Compared by value, so it still matches after the cache round trip; null can be used as a
     * real constant param.
     */
    private static String UNSET_CONSTANT_PARAM = "UNSET";

    private Object constantParam = UNSET_CONSTANT_PARAM;

    public ForwardAction() {
        super();
    }

    public ForwardAction(String name, String forwardEventName) {
        super();
        this.name = name;
        setForward(forwardEventName);
    }

    public ForwardAction(String name, String forwardEventName, Object constantParam) {
        super();
        this.name = name;
        setForward(forwardEventName);
        this.constantParam = constantParam;
    }

    @Override
    public Object execute(Event event, Object param) throws XException {
        // Without a forward scope the call does nothing.
        if (forwardScope != null) {
            Event e = new Event();
            e.setScope(forwardScope);
            e.setSource(this);
            e.setTrigger(event);
            // Equality with the "UNSET" string means no constant was given. A constant equal to
            // "UNSET" therefore counts as unset, while null is forwarded as a real value.
            e.setValue(!UNSET_CONSTANT_PARAM.equals(constantParam) ? constantParam : param);
            getCore().handle(e);
        }
        return null;
    }

    public Object getConstantParam() {
        return constantParam;
    }

    public void setConstantParam(Object constantParam) {
        this.constantParam = constantParam;
    }

}
