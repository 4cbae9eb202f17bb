/*
 * A Swing tree node that is also a configurable component: name, scope, actions and added
 * components go to its DefaultContainer, and any added MutableTreeNode also becomes a Swing child.
 * When the children factory or the owning Tree is not set on the node, it is taken from the
 * nearest TreeNode ancestor. A node starts out not allowing children, and adding a child node or
 * setting a factory turns that on.
 */
package com.lannovo.xml2swing.components.tree;

import com.lannovo.xml2java.core.BshSection;
import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.DefaultContainer;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2java.interfaces.XComponent;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class TreeNode extends DefaultMutableTreeNode implements XComponent, Initializable {
	private static final long serialVersionUID = 1836735715464550078L;
    private Icon leafIcon;
    private Icon expandedIcon;
    private Icon closedIcon;
    private String toolTipText;
    protected DefaultContainer container;
    private Boolean linkable;
    private Object type;
    private TreeNodeFactory childrenFactory;
    private boolean bold = false;
    private Tree tree;

	public TreeNode() {
		container = new DefaultContainer(this);
		// setAllowsChildren(true) is called only by add with a MutableTreeNode or by
		// setChildrenFactory.
		setAllowsChildren(false);
	}

	public TreeNode(Object userObject) {
	    super(userObject);
		container = new DefaultContainer(this);
		setAllowsChildren(false);
	}
	

	public void init() throws XException {
		// Only a DefaultTreeNodeFactory that has a script section is initialised, and that section
		// is given this node's Core before its init runs.
		if(childrenFactory!=null && childrenFactory instanceof DefaultTreeNodeFactory && ((DefaultTreeNodeFactory)childrenFactory).getBshSection()!=null) {
			BshSection bshSection = ((DefaultTreeNodeFactory)childrenFactory).getBshSection();
			bshSection.setCore(getCore());
			bshSection.init();
		}
	}
	
	public Icon getClosedIcon() {
		return closedIcon;
	}
	public void setClosedIcon(Icon closedIcon) {
		this.closedIcon = closedIcon;
	}
	
	public Icon getExpandedIcon() {
		return expandedIcon;
	}
	public void setExpandedIcon(Icon expandedIcon) {
		this.expandedIcon = expandedIcon;
	}
	
	public Icon getLeafIcon() {
		return leafIcon;
	}
	public void setLeafIcon(Icon leafIcon) {
		this.leafIcon = leafIcon;
	}
	
	
    public String getToolTipText() {
    	return toolTipText;
    }
    
    
    public void setToolTipText(String toolTipText) {
        this.toolTipText = toolTipText;
    }
    
    /**
     * One icon is used for the leaf, closed and expanded states.
     */
    public void setIcon(Icon icon) {
    	setLeafIcon(icon);
    	setClosedIcon(icon);
    	setExpandedIcon(icon);
    }
    
	public void addAction(XAction action) {
		container.addAction(action);
	}

	public void setScope(String scope) {
		container.setScope(scope);
	}

	public Core getCore() {
		return container.getCore();
	}

	public String getName() {
		return container.getName();
	}

	public void setName(String name) {
		container.setName(name);
	}

	public void add(Object component) throws Exception {
		container.add(component);
		if(component instanceof MutableTreeNode) {
			setAllowsChildren(true);
			super.add((MutableTreeNode)component);
		}
		// The child gets this node's tree, which may still be null. Because the child's own field
		// stays null in that case, its getTree resolves through its parent on later calls.
		if(component instanceof TreeNode) {
			((TreeNode)component).setParent(this);
			((TreeNode)component).setTree(getTree());
			// Only this node's own factory field is copied, and it replaces any factory the child
			// already had. If this node has none, the child keeps its own.
			if(childrenFactory!=null) {
				((TreeNode)component).childrenFactory = childrenFactory;
			}
		}
	}
	
	public void setText(String text) {
		setUserObject(text);
	}
	
	public String getText() {
		// A user object that is not a String, such as one passed to the constructor, makes this
		// cast throw ClassCastException.
		return (String)getUserObject();
	}
	
	public boolean isLinkable() {
		// An explicit setLinkable value wins. Otherwise the node is linkable whenever its core's
		// actions are non-null.
		return (linkable!=null)? linkable.booleanValue(): getCore().getActions()!=null;
	}
	
	public void setLinkable(boolean linkable) {
		this.linkable = Boolean.valueOf(linkable);
	}

	public void setForwards(String forwards) {
		container.setForwards(forwards);
	}

	/**
	 * @return the type
	 */
	public Object getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(Object type) {
		this.type = type;
	}

	/**
	 * @return the children factory, inherited from the parent node if not set
	 */
	public TreeNodeFactory getChildrenFactory() {
		// For example, with a factory on node A and none on child B, B returns A's factory. A node
		// with no TreeNode parent returns its own field, possibly null.
		return childrenFactory!=null || getParent()==null || !(getParent() instanceof TreeNode)?childrenFactory:((TreeNode)getParent()).getChildrenFactory();
	}

	/**
	 * @param childrenFactory the children factory to set
	 */
	public void setChildrenFactory(TreeNodeFactory childrenFactory) throws Exception {
		// childrenFactory must be non-null, or setNode fails. setNode runs before add, so the
		// factory already knows its node when the container registers it.
		setAllowsChildren(true);
		this.childrenFactory = childrenFactory;
		childrenFactory.setNode(this);
		add(childrenFactory);
	}

	/**
	 * @return the bold
	 */
	public boolean isBold() {
		return bold;
	}

	/**
	 * @param bold the bold to set
	 */
	public void setBold(boolean bold) {
		this.bold = bold;
	}

	/**
	 * @return the tree
	 */
	public Tree getTree() {
		
		// Once found, the tree is cached in the field, so later parent changes don't update it
		// unless setTree is called.
		if(tree==null && parent!=null && parent  instanceof TreeNode) {
			tree = ((TreeNode)parent).getTree();
		}
		return tree;
	}

	/**
	 * @param tree the tree to set
	 */
	public void setTree(Tree tree) {
		this.tree = tree;
	}

}
