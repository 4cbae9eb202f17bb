/*
 * Tests that ComponentFactory builds Box trees from XML resources and that the built cores route
 * events and vars: flooded vars reach a child's action, BeanShell errors carry the XML path and
 * line, rule files add imports and EL-mapped attributes, and vars of a virtual child reach its
 * siblings.
 */
package com.lannovo.xml2java.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannovo.xml2java.core.exception.BshException;

import org.apache.commons.digester.Digester;
import org.junit.Test;
import org.xml.sax.helpers.AttributesImpl;

public class ComponentFactoryTest {

    /**
     * Takes the child core at index under outer and returns the Box that owns it; the cast fails
     * if that owner is not a Box.
     */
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

    @Test
    public void importsAndMappedAttributesFollowTheFactorysRules() throws Exception {
        ComponentFactory factory = new ComponentFactory();
        factory.addRulesFile("res:xml2java/test-rules.xml");
        Box outer = (Box) factory.createComponent("xml2java/importing.xml", true);
        assertEquals("boxed", inner(outer, 0).getText());

        Digester digester = new Digester();
        digester.push(factory);
        Box box = new Box();
        digester.push(box);
        SetELPropertiesRule rule = new SetELPropertiesRule("label", "text");
        rule.setDigester(digester);
        AttributesImpl attributes = new AttributesImpl();
        attributes.addAttribute("", "label", "label", "CDATA", "${'mapped'}");
        // The rule is driven by hand: the digester stack holds the factory below the box, and
        // begin maps the label attribute's EL value onto the text property.
        rule.begin("", "box", attributes);
        assertEquals("mapped", box.getText());
    }

    @Test
    public void varsOfADissolvedChildReachItsNewSiblings() throws Exception {
        Box parent = new Box();
        parent.setScope("parent");
        Box reader = new Box();
        reader.setScope("reader");
        reader.getCore().getInterpreter();
        parent.add(reader);
        Box dissolved = new Box();
        // Makes this the dissolved child the test name refers to.
        dissolved.getCore().setVirtual(true);
        dissolved.getCore().addVar("down@global.shared", "value");
        parent.add(dissolved);

        parent.getCore().handle("down@global.var_flooding");

        assertEquals("value", reader.getCore().getVar("shared"));
    }
}
