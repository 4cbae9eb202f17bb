/*
 * Action named "init" that calls init on a wrapped Initializable when executed, ignoring event and
 * param and returning null.
 */
package com.lannovo.xml2java.core.action;

import com.lannovo.xml2java.core.WorkManager;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;

public class InlineInitAction extends AbstractAction {

    private static final long serialVersionUID = -8630352012503840882L;

    private Initializable initializable;

    public InlineInitAction(Initializable initializable) {
        super();
        name = "init";
        this.initializable = initializable;
    }

    @Override
    public Object execute(Event event, Object param) throws XException {
        // With wait set, the foreground work count covers the call, and the finally block keeps it
        // balanced even when init throws.
        if (wait) {
            WorkManager.getInstance().addWork();
        }
        try {
            initializable.init();
        } finally {
            if (wait) {
                WorkManager.getInstance().removeWork();
            }
        }
        return null;
    }

}
