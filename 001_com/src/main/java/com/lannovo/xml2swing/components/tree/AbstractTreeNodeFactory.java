package com.lannovo.xml2swing.components.tree;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2java.interfaces.XComponent;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Forwards every XComponent call to the container the subclass supplies, and holds the TreeNode
 * whose children this factory loads.
 */
public abstract class AbstractTreeNodeFactory implements TreeNodeFactory {
	private TreeNode node;
	public abstract DefaultMutableTreeNode[] createChildren(Object userObject) throws Exception;
	protected abstract XComponent getContainer();
	
	/**
	 * @param forwards the forwards to set
	 */
	public void setForwards(String forwards) {
		getContainer().setForwards(forwards);
	}

	/**
	 * @param action the action to set
	 */
	public void addAction(XAction action) {
		getContainer().addAction(action);
	}

	/**
	 * @param scope the scope to set
	 */
	public void setScope(String scope) {
		getContainer().setScope(scope);
	}

	public Core getCore() {
		return getContainer().getCore();
	}

	public String getName() {
		return getContainer().getName();
	}

	public void setName(String name) {
		getContainer().setName(name);
	}

	public void add(Object component) throws Exception {
		getContainer().add(component);
	}
	
	
	/**
	 * @return the tree
	 */
	public Tree getTree() {
		// setNode must be called before this, because the tree is reached only through the node.
		return node.getTree();
	}

	/**
	 * @return the node
	 */
	public TreeNode getNode() {
		return node;
	}

	/**
	 * @param node the node to set
	 */
	public void setNode(TreeNode node) {
		this.node = node;
	}
	

}
