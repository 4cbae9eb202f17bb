/*
 * Script action whose name is fixed to "init"; otherwise it behaves as BshAction.
 */
package com.lannovo.xml2java.core.action;

public class InitAction extends BshAction {

    private static final long serialVersionUID = -8714501786966236351L;

    public InitAction() {
        super();
        name = "init";
    }
}
