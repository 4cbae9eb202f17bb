package com.lannovo.xml2java.core;

/** A plain container that the test XML builds through the component element. */
public class Box extends DefaultContainer {

    private static final long serialVersionUID = 1L;

    private String text;

    public Box() {
        super();
        core = CoreFactory.getInstance().createObject(this);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
