/*
 * Renders tree rows through DefaultTreeCellRenderer. For TreeNode values it then replaces the
 * icon, tooltip and font with the node's own settings. A single renderer serves every row, so each
 * call first restores the defaults a previous node may have changed.
 */
package com.lannovo.xml2swing.components.tree;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders a TreeNode with its own leaf, open and closed icons, its tooltip and its bold flag.
 */
public class TreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 5032850624937547366L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Clears the tooltip and font left by the previous row; otherwise a bold or tooltip
		// setting would carry over to plain nodes.
		setToolTipText(null);
		setFont(tree.getFont());
		if (value instanceof TreeNode) {
			TreeNode node = (TreeNode) value;
			// An icon is replaced only when the node supplies one for its state; otherwise the
			// default icon set by super stays.
			if (leaf && node.getLeafIcon() != null) {
				setIcon(node.getLeafIcon());
			} else if (!leaf && expanded && node.getExpandedIcon() != null) {
				setIcon(node.getExpandedIcon());
			} else if (!leaf && !expanded && node.getClosedIcon() != null) {
				setIcon(node.getClosedIcon());
			}
			setToolTipText(node.getToolTipText());
			if (node.isBold()) {
				// The font is derived from the tree's font that was reset above, so boldness never
				// accumulates.
				setFont(getFont().deriveFont(Font.BOLD));
			}
		}
		return this;
	}
}
