/*
 * Mutable name-value pair implementing VarWrapper over Object values; both fields can be
 * reassigned after construction, and toString renders them as name=value, e.g. greeting=hello.
 */
package com.lannovo.xml2java.core;

import com.lannovo.xml2java.interfaces.VarWrapper;

import java.io.Serializable;

/**
 * A named value published as a var.
 */
public class DefaultVarWrapper implements VarWrapper<Object>, Serializable {

    private static final long serialVersionUID = -3526735052718880164L;

    private String name;

    private Object value;

    public DefaultVarWrapper(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Null parts print as the text null, so a wrapper with neither set shows null=null.
        return name + "=" + value;
    }

}
