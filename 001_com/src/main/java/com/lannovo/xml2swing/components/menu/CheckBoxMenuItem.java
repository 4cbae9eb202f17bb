/*
 * A checkbox menu item that reports each click to its core as a "click" event. Actions, scope,
 * forwards and child objects are delegated to a SwingContainer built around the item. Each child
 * goes to the container first, and only children that resolve to a Swing component are also added
 * to the Swing hierarchy. The mnemo and accel setters let the mnemonic be given as a char and the
 * accelerator as a key-stroke string.
 */
package com.lannovo.xml2swing.components.menu;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SerializableActionListener;
import com.lannovo.xml2swing.interfaces.SwingComponent;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

public class CheckBoxMenuItem extends JCheckBoxMenuItem implements SwingComponent
{
    private static final long serialVersionUID = -1340393984675046991L;

    /**
     * Created in the field initializer, so it already exists when the constructor body registers
     * the listener; every Core-related call goes through it.
     */
    private SwingContainer container = new SwingContainer(this);

    public CheckBoxMenuItem()
    {
        super();

        addActionListener(new SerializableActionListener()
        {
            private static final long serialVersionUID = 8305019172629822255L;

            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // Errors from click handling are shown in a dialog rather than left to escape
                    // into Swing's event dispatch.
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
        // KeyStroke.getKeyStroke returns null for a string it cannot parse, which leaves the item
        // with no accelerator; "control S" gives Ctrl+S.
        this.setAccelerator(KeyStroke.getKeyStroke(accel));
    }
}
