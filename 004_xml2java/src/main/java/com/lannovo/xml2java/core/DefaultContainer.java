/*
 * Wraps a Core built by CoreFactory with this container as owner and feeds the core tree during
 * digestion. add links CoreContainer children into the tree and publishes named Vars, unwrapping
 * ComponentForwarders first. addAction, setForwards and setScope configure the wrapped core
 * directly.
 */
package com.lannovo.xml2java.core;

import com.lannovo.xml2java.core.action.ForwardAction;
import com.lannovo.xml2java.interfaces.ComponentForwarder;
import com.lannovo.xml2java.interfaces.CoreContainer;
import com.lannovo.xml2java.interfaces.Var;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2java.interfaces.XComponent;

public class DefaultContainer implements XComponent {

    private static final long serialVersionUID = -2654690113923626219L;

    protected Core core;

    private String name;

    /**
     * Leaves core null, so subclasses using this constructor must assign it before any other
     * method runs.
     */
    protected DefaultContainer() {
        super();
    }

    public DefaultContainer(final Object owner) {
        core = CoreFactory.getInstance().createObject(owner);
    }

    public void add(final Object component) throws Exception {
        // Forwarders are unwrapped recursively. A component that is both a CoreContainer and a
        // named Var is linked as a child and published as a var.
        if (component instanceof ComponentForwarder) {
            add(((ComponentForwarder) component).getComponent());
        } else {
            if (component instanceof CoreContainer) {
                core.addChild(((CoreContainer) component).getCore());
            }
            if (component instanceof Var && ((Var) component).getName() != null) {
                core.addVar((Var) component);
            }
        }
    }

    public void addAction(final XAction action) {
        core.addAction(action);
    }

    public Core getCore() {
        return core;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setForwards(final String forwards) {
        // Parses "a=b" pairs separated by commas, splitting each at its first '=' and trimming:
        // "save=store, close=exit" adds ForwardAction("save","store") and
        // ForwardAction("close","exit"). A pair without '=' makes substring throw
        // StringIndexOutOfBoundsException.
        for (String forward : forwards.split(",")) {
            int index = forward.indexOf('=');
            getCore().addAction(
                    new ForwardAction(forward.substring(0, index).trim(), forward
                            .substring(index + 1).trim()));
        }
    }

    public void setScope(String scope) {
        core.setScope(scope);
    }

}
