/*
 * Splits a dotted variable name into an optional scope and a name, and compares instances by name
 * alone.
 */
package com.lannovo.xml2java.core;

public class VarName {
    private String scope;
    private String name;

    public VarName(String varName) {
        super();
        if (varName != null) {
            int index = varName.indexOf('.');
            // The index must be greater than 0, so ".x" keeps the whole string as name with no
            // scope, while "a.b.c" gives scope "a" and name "b.c".
            if (index > 0) {
                scope = varName.substring(0, index);
                name = varName.substring(index + 1);
            } else {
                name = varName;
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    @Override
    public boolean equals(Object obj) {
        // Scope is ignored, so "x.v" equals "y.v"; an instance with a null name equals nothing,
        // not even itself.
        if (name == null) {
            return false;
        } else if (obj instanceof VarName) {
            return name.equals(((VarName) obj).getName());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        String result = "";
        if (scope != null) {
            result += scope + '.';
        }
        // A null name prints as "null".
        result += name;
        return result;
    }

}
