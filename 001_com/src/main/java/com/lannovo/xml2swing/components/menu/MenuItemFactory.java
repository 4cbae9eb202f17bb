/*
 * A Digester creation factory for MenuItem. The type attribute picks stock text and a stock icon,
 * and the other attributes are EL-evaluated and applied as bean properties.
 */
package com.lannovo.xml2swing.components.menu;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;
import com.lannovo.xml2swing.components.IconFactory;
import com.lannovo.xml2swing.util.SwingMessages;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class MenuItemFactory extends AbstractObjectCreationFactory
{
    public Object createObject(Attributes attributes) throws Exception
    {
        MenuItem menuItem = createObject(attributes.getValue("type"));

        Map<String, Object> map = SetELPropertiesRule.getValues(attributes, (((ComponentFactory) digester.getRoot()).getElEvaluator()));
        // Removed so populate skips it; explicit text or icon attributes are applied after the
        // stock values and so take their place.
        map.remove("type");
        BeanUtils.populate(menuItem, map);

        return menuItem;
    }

    public static MenuItem createObject(String type)
    {
        MenuItem menuItem = new MenuItem();

        if (type != null)
        {
            // Unlike menus, the text key is the type itself while the icon name gets a prefix, so
            // type "copy" uses the text key "copy" and the icon "stock_menuitem_copy".
            menuItem.setText(SwingMessages.get("stock", type));

            menuItem.setIcon(IconFactory.get("stock_menuitem_"+type));
        }

        return menuItem;
    }
}
