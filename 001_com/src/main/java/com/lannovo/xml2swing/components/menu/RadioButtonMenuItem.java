/*
 * A radio-button menu item whose mutual exclusion is set up by group name. After a name is set,
 * init joins a ButtonGroup kept in a static map that every instance shares, keyed by the parent's
 * hash code plus the name. Clicks are reported to the core as "click" events, and errors are shown
 * in a dialog. An internal "destroying" action undoes the membership, taking the item out of its
 * group and dropping the group from the map once it is empty. init must run after setGroup and
 * once the core has a parent, since the key is built from both.
 */
package com.lannovo.xml2swing.components.menu;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SerializableActionListener;
import com.lannovo.xml2swing.interfaces.SwingComponent;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class RadioButtonMenuItem extends JRadioButtonMenuItem implements SwingComponent, Initializable
{
    private static final long serialVersionUID = -1340393984675046991L;

    private SwingContainer container = new SwingContainer(this);

    /**
     * Static, so groups outlive single items and are shared by every instance; entries leave the
     * map only through the destroying action below.
     */
    private static Map<String, ButtonGroup> groupMap = new HashMap<String, ButtonGroup>();

    /**
     * Holds the raw name from setGroup until init, which replaces it with the prefixed key.
     */
    private String group;

    public RadioButtonMenuItem()
    {
        // Field initializers, including container, run before this body, so getCore can already be
        // called below.
        super();

        addActionListener(new SerializableActionListener()
        {
            private static final long serialVersionUID = 7001190876613271611L;

            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // Errors from click handling appear in a dialog rather than propagating out of
                    // the listener.
                    getCore().handle(this, "click", null);
                }
                catch (Exception ex)
                {
                    DefaultThrowableHandler.showExceptionDialog(ex);
                }
            }
        });

        // On destroy, leave the button group and drop the group once it is empty
        getCore().addInternalAction(new AbstractAction("destroying")
        {
            private static final long serialVersionUID = 1143507151473205531L;

            public Object execute(Event event, Object data) throws XException
            {
                // Every group is scanned for this item; the inner break only ends the enumeration,
                // so found is checked to stop the outer loop at the first group that holds the
                // item.
                boolean found = false;
                String group = null;
                for (Map.Entry<String, ButtonGroup> one : groupMap.entrySet())
                {
                    Enumeration<AbstractButton> buttons = one.getValue().getElements();
                    while (buttons.hasMoreElements())
                        if (buttons.nextElement() == RadioButtonMenuItem.this)
                        {
                            found = true;
                            break;
                        }

                    if (found)
                    {
                        one.getValue().remove(RadioButtonMenuItem.this);
                        if (one.getValue().getButtonCount() == 0)
                            group = one.getKey();

                        break;
                    }
                }
                if (group != null)
                    groupMap.remove(group);

                return null;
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

    public void setGroup(String group)
    {
        this.group = group;
    }

    public void setMnemo(char mnemo)
    {
        super.setMnemonic(mnemo);
    }

    public void setAccel(String accel)
    {
        this.setAccelerator(KeyStroke.getKeyStroke(accel));
    }

    public void init() throws XException
    {
        // Prefix with the parent's hash so group names are scoped per parent
        group = getCore().getParent().hashCode()+group;

        // With a parent hash of 1234 and group "size", the key is "1234size"; an item with no
        // group set gets the key made from the hash and "null", so such items under one parent
        // share one group.
        ButtonGroup buttons = groupMap.get(group);
        // The first item to use a key creates its group; later items with the same key join it.
        if (buttons == null)
        {
            buttons = new ButtonGroup();
            groupMap.put(group, buttons);
        }
        buttons.add(this);
    }
}
