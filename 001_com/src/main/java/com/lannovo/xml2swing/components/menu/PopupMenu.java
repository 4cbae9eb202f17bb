/*
 * A popup menu that handles children the same way the menu class does: each child is registered
 * with a SwingContainer, menu elements are added as items, and any other object becomes a
 * separator. init walks the popup's sub-elements twice. The first pass finds the widest item icon,
 * and the second gives each iconless JMenuItem an empty icon of that width so the item texts line
 * up. Separators are not menu elements, so neither pass sees them.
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

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

public class PopupMenu extends JPopupMenu implements SwingComponent, Initializable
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
        // A child that is not a MenuElement, whatever it is, is shown as a separator.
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

    // Pads items without an icon with an empty one so all item texts line up
    public void init() throws XException
    {
        int width = 0;
        MenuElement[] elements = getSubElements();
        // Only JMenuItem elements are measured; sub-elements of other kinds have no icon to read
        // and are skipped.
        for (MenuElement element : elements)
        {
            if (element instanceof JMenuItem)
            {
                JMenuItem item = (JMenuItem) element;
                if (item != null && item.getIcon() != null && item.getIcon().getIconWidth() > width)
                    width = item.getIcon().getIconWidth();
            }
        }

        // When no item has an icon, width stays 0 and the popup is left unchanged; with widths 12
        // and 16, each iconless item gets a 16x1 empty icon.
        if (width > 0)
            for (MenuElement element : elements)
                if (element instanceof JMenuItem)
                {
                    JMenuItem item = (JMenuItem) element;
                    if (item != null && item.getIcon() == null)
                        if (item != null && item.getIcon() == null)
                            item.setIcon(IconEL.createEmptyIcon(width, 1));
                }
    }
}
