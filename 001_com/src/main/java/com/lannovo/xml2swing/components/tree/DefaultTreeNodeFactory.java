/*
 * Builds a tree node's children by running a script section, with the node's user object passed as
 * its only argument and the result cast to a node array. The name, scope, actions and added
 * components are handled by a DefaultContainer built around this factory.
 */
package com.lannovo.xml2swing.components.tree;

import com.lannovo.xml2java.core.BshSection;
import com.lannovo.xml2java.core.DefaultContainer;
import com.lannovo.xml2java.interfaces.XComponent;

import javax.swing.tree.DefaultMutableTreeNode;

public class DefaultTreeNodeFactory  extends AbstractTreeNodeFactory {
	private static final long serialVersionUID = 7527578683574280363L;
	private BshSection bshSection;
	private DefaultContainer container;
	public DefaultTreeNodeFactory() {
		container = new DefaultContainer(this);
	}
	
	protected XComponent getContainer() {
		return container;
	}
	
	
	public DefaultMutableTreeNode[] createChildren(Object userObject) throws Exception {
		return (DefaultMutableTreeNode[] )bshSection.execute(new Object[]{userObject});
	}

	/**
	 * @return the bsh section
	 */
	public BshSection getBshSection() {
		return bshSection;
	}
	/**
	 * @param bshSection the bsh section to set
	 */
	public void setBshSection(BshSection bshSection) {
		this.bshSection = bshSection;
		// Binds the script argument to the name "userObject", in the same single position that
		// createChildren passes the value.
		bshSection.setParamNames(new String []{"userObject"});
	}


	
}
