/*
 * A menu bar that delegates actions, scope, forwards and the Core to a SwingContainer built around
 * itself, and adds to the bar only the children that resolve to a Swing component.
 */
package com.lannovo.xml2swing.components.menu;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SwingComponent;

import java.awt.Component;

import javax.swing.JMenuBar;

public class MenuBar extends JMenuBar implements SwingComponent
{
    private static final long serialVersionUID = 8270539126102231920L;

    private SwingContainer container = new SwingContainer(this);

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
        // Children without a Swing component are known only to the container.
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
}
