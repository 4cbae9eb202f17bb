/*
 * Base for XAction implementations holding the name, the owning Core and a wait flag, while
 * subclasses supply execute. By default init does nothing and toString returns the name.
 */
package com.lannovo.xml2java.core.action;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XAction;

public abstract class AbstractAction
        implements XAction {

    protected String name;
    protected Core core;
    /**
     * When true, subclasses such as BshAction and InlineInitAction bracket their work with
     * WorkManager addWork and removeWork, so the foreground busy state covers it.
     */
    protected boolean wait = false;

    public AbstractAction() {

    }

    public AbstractAction(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Core getCore() {
        return core;
    }

    @Override
    public void setCore(Core core) {
        this.core = core;
    }

    @Override
    public void init()
            throws XException {

    }

    @Override
    public String toString() {
        return name;
    }

    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

}
