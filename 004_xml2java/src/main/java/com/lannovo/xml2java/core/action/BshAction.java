/*
 * Runs a script section with the incoming param and event bound under configurable names,
 * optionally forwards the result, then drains the core's event queue. init must run after the
 * names are set, because it hands them to the BshSection. setCore and setResourceInfo pass
 * straight through to the section. When sync is true, execution locks on the core's queue, so
 * actions sharing that queue run one at a time; otherwise each call locks a fresh object and
 * nothing is serialized.
 */
package com.lannovo.xml2java.core.action;

import com.lannovo.xml2java.core.BshSection;
import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.WorkManager;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XmlSourceInfo;

import org.apache.log4j.Logger;

public class BshAction extends ForwardAction implements XmlSourceInfo {

    private static final long serialVersionUID = -7264316559089352979L;
    private static final Logger logger = Logger.getLogger(BshAction.class);

    private BshSection bshSection;
    protected String paramName = "in";
    protected String eventName = "event";
    protected boolean sync = false;

    public BshAction() {
        super();
        bshSection = new BshSection();
    }

    @Override
    public Object execute(Event event, Object param) throws XException {
        Object result = null;
        Object monitor = core != null ? core.getQueue() : null;
        if (!sync) {
            monitor = new Object();
        }
        // Without a core or a queue nothing runs and null is returned.
        if (core != null && core.getQueue() != null) {
            synchronized (monitor) {
                if (logger.isDebugEnabled()) {
                    String paramString = param != null ? param.toString()
                            : "<null>";
                    // Params whose text is 100 characters or longer are logged by class name
                    // instead.
                    logger.debug(getName()
                            + "::start("
                            + (paramString.length() < 100 ? paramString
                                    : param.getClass().getName()) + ") ["
                            + core.toString() + "]");
                }
                try {
                    if (wait) {
                        WorkManager.getInstance().addWork();
                    }
                    // The array order matches the names set in init: param first, event second.
                    result = bshSection.execute(new Object[] { param, event });
                } finally {
                    if (wait) {
                        WorkManager.getInstance().removeWork();
                    }
                }
                if (logger.isDebugEnabled()) {
                    String resultString = result != null ? result.toString()
                            : "<null>";
                    logger.debug(getName()
                            + "::end() = "
                            + (resultString.length() < 100 ? resultString
                                    : result.getClass().getName()) + " ["
                            + core.toString() + "]");
                }
                // A script with no result passes the original param through, so forwarding sends
                // the input on unchanged.
                if (BshSection.NO_RESULT.equals(result)) {
                    result = param;
                }
                if (forwardScope != null) {
                    // ForwardAction.execute builds and handles the forward event, using
                    // constantParam when set and this result otherwise.
                    super.execute(event, result);
                }

                // Flush queue if any
                Event e = null;
                // Events queued during the script are handled here in order, with source
                // defaulting to this action and trigger to the incoming event. Events queued while
                // handling are drained by the same loop.
                while ((core != null && core.getQueue() != null)
                        && (e = core.getQueue().poll()) != null) {
                    if (e.getSource() == null) {
                        e.setSource(this);
                    }
                    if (e.getTrigger() == null) {
                        e.setTrigger(event);
                    }
                    core.handle(e);
                }
            }
        }
        return result;
    }

    @Override
    public void setCore(Core core) {
        super.setCore(core);
        bshSection.setCore(core);
    }

    public void setCode(String code) {
        bshSection.setCode(code);
    }

    @Override
    public void setResourceInfo(String resource, int lineNumber) {
        bshSection.setResourceInfo(resource, lineNumber);
    }

    @Override
    public void init() throws XException {
        bshSection.setParamNames(new String[] { paramName, eventName });
        bshSection.init();
    }

    public BshSection getBshSection() {
        return bshSection;
    }

    public void setBshSection(BshSection bshSection) {
        this.bshSection = bshSection;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

}
