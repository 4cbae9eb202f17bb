/*
 * A serializable component that holds actions, a scope, a name, children and forwards.
 */
package com.lannovo.xml2java.interfaces;

import java.io.Serializable;

public interface XComponent extends ActionContainer, Scopeable, CoreContainer, Var, XContainer, Serializable {

	void setForwards(String forwards);

}
