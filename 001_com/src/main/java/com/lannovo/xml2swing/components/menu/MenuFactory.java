/*
 * A Digester creation factory that builds a Menu from an element's attributes. The optional type
 * picks a stock title, and the remaining attributes are evaluated with the root factory's EL
 * evaluator and set as bean properties.
 */
package com.lannovo.xml2swing.components.menu;

import com.lannovo.xml2java.core.ComponentFactory;
import com.lannovo.xml2java.core.SetELPropertiesRule;
import com.lannovo.xml2swing.util.SwingMessages;

import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public class MenuFactory extends AbstractObjectCreationFactory
{
    public Object createObject(Attributes attributes) throws Exception
    {
        Menu menu = createObject(attributes.getValue("type"));

        Map<String, Object> map = SetELPropertiesRule.getValues(attributes, (((ComponentFactory) digester.getRoot()).getElEvaluator()));
        // Type is used up here and removed so populate does not try to set it; a text attribute,
        // applied afterwards, overrides the stock title.
        map.remove("type");
        BeanUtils.populate(menu, map);

        return menu;
    }

    public static Menu createObject(String type)
    {
        Menu menu = new Menu();

        if (type != null)
            menu.setText(SwingMessages.get("stock", "menu." + type));

        return menu;
    }
}
