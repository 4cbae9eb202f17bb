/*
 * Digester rule that, when its element begins, hands the object on top of the digester stack to
 * the root ComponentFactory as its current resource info.
 */
package com.lannovo.xml2java.core;

import com.lannovo.xml2java.interfaces.XmlSourceInfo;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

public class SetXmlResourceInfoRule extends Rule {
    @Override
    public void begin(String namespace, String name, Attributes attributes)
            throws Exception {
        ComponentFactory factory = (ComponentFactory) digester.getRoot();
        factory.setResourceInfo((XmlSourceInfo) digester.peek());
    }
}
