/*
 * A menu item that reports each click to its core as a "click" event and keeps actions, scope and
 * forwards in a SwingContainer. Two-argument enable and visibility calls go to a
 * MultichannelPropertiesHandler. setOnclick turns an attribute value into a ForwardAction for the
 * "click" event, so the click response can be declared by name. Children that resolve to a Swing
 * component are also added to the Swing hierarchy.
 */
package com.lannovo.xml2swing.components.menu;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.ForwardAction;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.handler.MultichannelPropertiesHandler;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SerializableActionListener;
import com.lannovo.xml2swing.interfaces.SwingComponent;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MenuItem extends JMenuItem implements SwingComponent
{
    private static final long serialVersionUID = -5617456044932557190L;

    private SwingContainer container;

    /**
     * One handler is created per item with a reference to it; it receives only the two-argument
     * setEnabled and setVisible calls.
     */
    private MultichannelPropertiesHandler multichannelPropertiesHandler = new MultichannelPropertiesHandler(this);

    public MenuItem()
    {
        // Assigned before the listener is registered; the listener calls getCore only when the
        // item is clicked.
        container = new SwingContainer(this);

        addActionListener(new SerializableActionListener()
        {
            private static final long serialVersionUID = 6211387999765173609L;

            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // Exceptions raised while handling the click are shown in a dialog and not
                    // rethrown to the event thread.
                    getCore().handle(this, "click", null);
                }
                catch (Exception ex)
                {
                    DefaultThrowableHandler.showExceptionDialog(ex);
                }
            }
        });
    }

    public void addAction(XAction action)
    {
        container.addAction(action);
    }

    public void setScope(String scope)
    {
        container.setScope(scope);
    }

    public Core getCore()
    {
        return container.getCore();
    }

    public void add(Object o) throws Exception
    {
        container.add(o);

        Component comp = SwingContainer.getComponent(o);
        if (comp != null)
            super.add(comp);
    }

    public Component getSwingComponent()
    {
        return this;
    }

    public void setForwards(String forwards)
    {
        container.setForwards(forwards);
    }

    public void setMnemo(char mnemo)
    {
        super.setMnemonic(mnemo);
    }

    public void setAccel(String accel)
    {
        // A key-stroke string that cannot be parsed yields null, which leaves the item without an
        // accelerator.
        setAccelerator(KeyStroke.getKeyStroke(accel));
    }

    public void setOnclick(String onclick)
    {
        // Each call adds another ForwardAction for "click" to the core; nothing here removes
        // earlier ones.
        getCore().addAction(new ForwardAction("click", onclick));
    }

    public void setEnabled(boolean enabled, int ifs)
    {
        // These overloads leave the one-argument Swing setters unchanged and pass the flag, with
        // its int argument, to the handler.
        multichannelPropertiesHandler.setEnabled(enabled, ifs);
    }

    public void setVisible(boolean visible, int ifs)
    {
        multichannelPropertiesHandler.setVisible(visible, ifs);
    }
}
