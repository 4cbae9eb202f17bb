package com.lannovo.xml2java.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannovo.xml2java.core.exception.BshException;

import org.junit.Test;

public class ComponentFactoryTest {

    private Box inner(Box outer, int index) {
        return (Box) outer.getCore().getChilds().get(index).getOwner();
    }

    @Test
    public void actionRunsOnEventAndSeesVarsFloodedFromItsParent() throws Exception {
        Box outer = (Box) new ComponentFactory().createComponent("xml2java/boxes.xml", true);
        outer.getCore().floodVar("down@global.greeting", "hello");

        outer.getCore().handle("down@global.greet", "world");

        assertEquals("hello world from built", inner(outer, 0).getText());
        assertEquals("leaf", inner(outer, 1).getText());
    }

    @Test
    public void beanShellErrorNamesTheXmlLine() throws Exception {
        Box outer = (Box) new ComponentFactory().createComponent("xml2java/boxes.xml", true);
        try {
            outer.getCore().handle("down@global.fail");
            fail("the script error was not reported");
        } catch (BshException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("xml2java/boxes.xml:9:"));
        }
    }
}
