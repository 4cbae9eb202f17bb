/*
 * Contract for building a node's children from its user object, tied to its owning node.
 */
package com.lannovo.xml2swing.components.tree;

import com.lannovo.xml2java.interfaces.XComponent;

import javax.swing.tree.DefaultMutableTreeNode;

public interface TreeNodeFactory extends XComponent {
	DefaultMutableTreeNode[] createChildren(Object userObject) throws Exception;
	TreeNode getNode();
	void setNode(TreeNode node);
}
