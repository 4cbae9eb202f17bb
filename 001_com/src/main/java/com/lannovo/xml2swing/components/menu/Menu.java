/*
 * A menu that keeps its framework state in a SwingContainer and, on init, lines up item texts by
 * giving every iconless item an empty icon as wide as the widest icon. Each child is passed to the
 * container first; menu elements are then added as Swing items, and any other object becomes a
 * separator at that position. init only sees items already present, so it has to run after the
 * children are added.
 */
package com.lannovo.xml2swing.components.menu;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.el.IconEL;
import com.lannovo.xml2swing.interfaces.SwingComponent;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

public class Menu extends JMenu implements SwingComponent, Initializable
{
    private static final long serialVersionUID = -5852800979339606780L;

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
        // Any child that is not a MenuElement is shown as a separator rather than added itself.
        if (o instanceof MenuElement)
            super.add(comp);
        else
            addSeparator();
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

    // Pads items without an icon with an empty one so all item texts line up
    public void init() throws XException
    {
        int width = 0;
        JMenuItem item;

        // The first pass finds the widest icon; getItem returns null for entries that are not
        // JMenuItems, such as separators, so those entries are skipped.
        for (int i = 0; i < this.getItemCount(); i++)
        {
            item = this.getItem(i);
            if (item != null && item.getIcon() != null && item.getIcon().getIconWidth() > width)
                width = item.getIcon().getIconWidth();
        }

        // With icons 16 and 20 pixels wide, width becomes 20 and each iconless item gets a 20x1
        // empty icon; if no item has an icon, nothing changes.
        if (width > 0)
            for (int i = 0; i < this.getItemCount(); i++)
            {
                item = this.getItem(i);
                if (item != null && item.getIcon() == null)
                    item.setIcon(IconEL.createEmptyIcon(width, 1));
            }
    }
}
