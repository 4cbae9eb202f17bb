/*
 * Logs a Throwable and shows it to the user in an option pane. Every showExceptionDialog overload
 * ends in the six-argument form. That form skips wrapper exceptions listed in avoid and picks one
 * of two displays: flat formatted text, or a tree of the cause chain built by getTreePanel. It
 * then shows the pane in a dialog over a parent component, or in a standalone
 * DefaultThrowableHandlerFrame when no shared parentComponent is set. All calls share the static
 * settings (columns, parentComponent, modal, avoid, childrenCut, callbacks), and a class callback
 * runs after the window is shown.
 */
package com.lannovo.xml2swing.util;

import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2swing.components.window.Desktop;
import com.lannovo.xml2swing.core.exception.TSException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Logger;

/**
 * Utils to show a Throwable in a dialog
 */
public class DefaultThrowableHandler {

	private static final long serialVersionUID = -2730658554549945676L;

	private final static Logger logger = Logger.getLogger(DefaultThrowableHandler.class);

	/**
	 * Initial value of columns.
	 */
	private static int COLUMNS = 60;

	/**
	 * The tree and text area are per-instance because each tree dialog uses its own
	 * DefaultThrowableHandler; the tree's mouse listener writes into this instance's text area.
	 */
	private JTree tree;

	private JTextArea textArea;

	/**
	 * Returned as the maximum characters per line by the flat pane, so long formatted text wraps
	 * at this width.
	 */
	private static int columns = COLUMNS;

	private static Desktop desktop;

	/**
	 * When set, this is both the switch to use a JDialog and the fallback parent when the caller
	 * passes none; when null, a standalone frame is used and the caller's parent is ignored.
	 */
	private static Component parentComponent;

	/**
	 * A throwable of one of these classes that has a cause is replaced by its cause before
	 * display, so an ExecutionException shows the exception thrown by its task.
	 */
	private static Collection<Class<?>> avoid = new ArrayList<Class<?>>();
	static {
		avoid.add(ExecutionException.class);
	}

	/**
	 * Keyed by class; the lookup in showExceptionDialog walks from the throwable's class up
	 * through its superclasses and runs only the first match.
	 */
	public static Map<Class<?>, Runnable> callbacks = new HashMap<Class<?>, Runnable>();

	/**
	 * A throwable of one of these classes ends the cause chain: it is shown flat, or as a leaf in
	 * the tree.
	 */
	private static Collection<Class<?>> childrenCut = new ArrayList<Class<?>>();

	/**
   * Default modality of the dialog shown with a parent component.
   */
	private static boolean modal = false;

	/**
	 * Builds one node per throwable, each cause nested under the throwable it wraps; for example a
	 * RuntimeException caused by an IOException gives a root with a single child. Below the tree,
	 * a text area shows the full format of the clicked node.
	 */
	private Component getTreePanel(Throwable throwable) {
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode();
		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);

		tree = new JTree(treeModel);
		ThrowableTreeCellRenderer treeCellRenderer = new ThrowableTreeCellRenderer();
		treeCellRenderer.setBackgroundNonSelectionColor(UIManager.getColor("Panel.background"));
		tree.setCellRenderer(treeCellRenderer);
		tree.setOpaque(false);

		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);

		DefaultMutableTreeNode node = rootNode;
		Throwable e = throwable;
		// The node added on the previous pass is still empty; its user object is filled here at
		// the top of the next pass.
		for (;;) {
			node.setUserObject(e);
			boolean interrupted = false;
			for (Class<?> clazz : childrenCut) {
				if (clazz.isInstance(e)) {
					interrupted = true;
					break;
				}
			}
			// Short-circuit matters: e moves to its cause only when the chain is not cut, and the
			// loop stops when there is no further cause.
			if (interrupted || (e = e.getCause()) == null) {
				break;
			}

			DefaultMutableTreeNode parentNode = node;
			node = new DefaultMutableTreeNode();
			parentNode.add(node);
		}

		// Making the deepest node visible opens the whole chain.
		tree.makeVisible(new TreePath(node.getPath()));

		JScrollPane scrollPane = new JScrollPane();
		scrollPane = new JScrollPane(tree);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		scrollPane.setPreferredSize(new Dimension(400, 100));
		// The listener refers to textArea, which is assigned further down; that is fine because
		// clicks can only arrive after this method returns.
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// A single click that leaves a selection copies that throwable's full formatted
				// text into the text area.
				if (e.getClickCount() == 1 && tree.getSelectionPath() != null && tree.getSelectionPath().getLastPathComponent() instanceof DefaultMutableTreeNode) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
					if (node.getUserObject() instanceof Throwable) {
						Throwable t = (Throwable) node.getUserObject();
						textArea.setText(ThrowableFormatter.getInstance().format(t));
					}
				}
			}
		});
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setOpaque(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		JScrollPane textScrollPane = new JScrollPane(textArea);
		textScrollPane.setPreferredSize(new Dimension(400, 70));
		textScrollPane.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(scrollPane, BorderLayout.NORTH);
		panel.add(textScrollPane, BorderLayout.CENTER);
		return panel;
	}

	/**
   * Tree cell renderer for error message.
   */
	private class ThrowableTreeCellRenderer extends DefaultTreeCellRenderer {

		/**
		 * Removes all node icons and labels each Throwable node with the formatter's text; any
		 * other value falls back to the default rendering.
		 */
		private static final long serialVersionUID = 8971019334318064724L;

		public ThrowableTreeCellRenderer() {
			super();
			setLeafIcon(null);
			setOpenIcon(null);
			setClosedIcon(null);
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			if (value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) value).getUserObject() instanceof Throwable) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				setText(ThrowableFormatter.getInstance().format((Throwable) ((DefaultMutableTreeNode) value).getUserObject()));
				return this;
			} else {
				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			}
		}
	}

	/**
   * Gets message type for the specific throwable.
   * 
   * @param t Throwable to get message type
   * @return int the messageType.
   */
	public static int getMessageType(final Throwable t) {
		// A TSException carries its own message type; anything else is treated as an error.
		if (t instanceof TSException) {
			return ((TSException) t).getMessageType();
		}
		return JOptionPane.ERROR_MESSAGE;
	}

	/**
   * Shows a exception dialog.
   * 
   * @param parent Parent component.
   * @param title Title dialog.
   * @param message Description.
   * @param messageType Message type.
   * @param e Exception.
   * @param modal True if modal (waits for accept/close)
   */
	public static void showExceptionDialog(Component parent, final String title, final String message, final int messageType, final Throwable e, final Boolean modal) {
		// Logging is on unless an XException turns it off; the message type picks the level, and
		// types other than error and warning log at info.
		boolean log = true;
		if (e instanceof XException) {
			log = ((XException) e).isLog();
		}
		if (log) {
			switch (messageType) {
			case JOptionPane.ERROR_MESSAGE:
				logger.error(title + ":" + message + ":" + e.getLocalizedMessage(), e);
				break;
			case JOptionPane.WARNING_MESSAGE:
				logger.warn(title + ":" + message + ":" + e.getLocalizedMessage(), e);
				break;
			default:
				logger.info(title + ":" + message + ":" + e.getLocalizedMessage(), e);
				break;
			}
		}
		// The tree is used only when there is a cause and e is not in childrenCut.
		boolean showChildren = e.getCause() != null;
		if (showChildren) {
			for (Class<?> clazz : childrenCut) {
				if (clazz.isInstance(e)) {
					showChildren = false;
				}
			}
		}
		// Recurses with the cause, so nested wrappers are unwrapped one level per call and all the
		// checks run again on the cause.
		if (e.getCause() != null) {
			boolean avoid = false;
			for (Class<?> clazz : DefaultThrowableHandler.avoid) {
				if (clazz.isInstance(e)) {
					avoid = true;
					break;
				}
			}
			if (avoid) {
				showExceptionDialog(parent, title, message, messageType, e.getCause(), modal);
				return;
			}
		}
		JOptionPane pane = null;
		Object component = null;
		if (!showChildren) {
			// Flat display: the pane limits line length to the current columns value.
			pane = new JOptionPane() {
				private static final long serialVersionUID = 634262546568734074L;

				@Override
				public int getMaxCharactersPerLineCount() {
					return columns;
				}
			};
			component = ThrowableFormatter.getInstance().format(e);
		} else {
			pane = new JOptionPane();
			// A fresh instance owns the tree and text area for this dialog only.
			component = new DefaultThrowableHandler().getTreePanel(e);
			pane.setOptionType(JOptionPane.DEFAULT_OPTION);
		}
		// With no message the pane shows only the component; otherwise the message is placed above
		// it.
		if (message == null) {
			pane.setMessage(component);
		} else {
			Object msg[] = { message, component };
			pane.setMessage(msg);
		}
		pane.setMessageType(messageType);
		String finalTitle = title;
		// A missing title is taken from SwingMessages by type; plain, question and unknown types
		// all use the "report" key.
		if (title == null) {
			switch (messageType) {
			case JOptionPane.PLAIN_MESSAGE:
			case JOptionPane.QUESTION_MESSAGE:
				finalTitle = SwingMessages.get("report");
				break;
			case JOptionPane.ERROR_MESSAGE:
				finalTitle = SwingMessages.get("error");
				break;
			case JOptionPane.WARNING_MESSAGE:
				finalTitle = SwingMessages.get("warning");
				break;
			default:
				finalTitle = SwingMessages.get("report");
				break;
			}
		}

		if (parentComponent != null) {
			parent = parent == null ? parentComponent : parent;
			JDialog dialog = null;
			dialog = pane.createDialog(parent, finalTitle);
			dialog.setResizable(true);
			// A null modal argument means the static default applies.
			dialog.setModal(modal == null ? isModal() : modal.booleanValue());
			dialog.setVisible(true);
		} else {
			JFrame frame = new DefaultThrowableHandlerFrame(pane, finalTitle);
			frame.setVisible(true);
		}
		// The callback runs after setVisible; for a modal dialog that call blocks, so the callback
		// runs only after the dialog closes.
		for (Class<?> clazz = e.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			if (callbacks.containsKey(clazz)) {
				callbacks.get(clazz).run();
				break;
			}
		}
	}

	/**
	 * In these overloads padre is the parent. A missing message is passed as null, a missing type
	 * comes from getMessageType, and a missing modal flag is passed as null so that the static
	 * default applies.
	 */
	public static void showExceptionDialog(final Component padre, final String title, final String message, final int messageType, final Throwable e) {
		showExceptionDialog(padre, title, message, messageType, e, null);
	}

	public static void showExceptionDialog(final Component padre, final String title, final int messageType, final Throwable e) {
		showExceptionDialog(padre, title, null, messageType, e);
	}

	public static void showExceptionDialog(final Component padre, final String title, final int messageType, final Throwable e, final boolean modal) {
		showExceptionDialog(padre, title, null, messageType, e, modal);
	}

	public static void showExceptionDialog(final Component padre, final String title, final String message, final Throwable e) {
		showExceptionDialog(padre, title, message, getMessageType(e), e);
	}

	public static void showExceptionDialog(final Component padre, final String title, final String message, final Throwable e, final boolean modal) {
		showExceptionDialog(padre, title, message, getMessageType(e), e, modal);
	}

	public static void showExceptionDialog(final Component padre, final Throwable e, final boolean modal) {
		showExceptionDialog(padre, null, getMessageType(e), e, modal);
	}

	public static void showExceptionDialog(final Component padre, final Throwable e) {
		showExceptionDialog(padre, null, getMessageType(e), e);
	}

	public static void showExceptionDialog(final Component padre, final String title, final Throwable e) {
		showExceptionDialog(padre, title, getMessageType(e), e);
	}

	public static void showExceptionDialog(final Component padre, final String title, final Throwable e, final boolean modal) {
		showExceptionDialog(padre, title, getMessageType(e), e, modal);
	}

	public static void showExceptionDialog(final Component padre, final int messageType, final Throwable e) {
		showExceptionDialog(padre, null, messageType, e);
	}

	public static void showExceptionDialog(final Component padre, final int messageType, final Throwable e, final boolean modal) {
		showExceptionDialog(padre, null, messageType, e, modal);
	}

	/**
	 * Overloads without a component pass a null parent, so parentComponent alone decides where the
	 * pane appears.
	 */
	public static void showExceptionDialog(final String title, final String message, final int messageType, final Throwable e) {
		showExceptionDialog(null, title, message, messageType, e, null);
	}

	public static void showExceptionDialog(final String title, final int messageType, final Throwable e) {
		showExceptionDialog(title, null, messageType, e);
	}

	public static void showExceptionDialog(final String title, final int messageType, final Throwable e, final boolean modal) {
		showExceptionDialog((Component) null, title, null, messageType, e, modal);
	}

	public static void showExceptionDialog(final String title, final String message, final Throwable e) {
		showExceptionDialog((Component) null, title, message, getMessageType(e), e);
	}

	public static void showExceptionDialog(final String title, final String message, final Throwable e, final boolean modal) {
		showExceptionDialog((Component) null, title, message, getMessageType(e), e, modal);
	}

	public static void showExceptionDialog(final Throwable e, final boolean modal) {
		showExceptionDialog((Component) null, null, getMessageType(e), e, modal);
	}

	public static void showExceptionDialog(final Throwable e) {
		showExceptionDialog((Component) null, null, getMessageType(e), e);
	}

	public static void showExceptionDialog(final String title, final Throwable e) {
		showExceptionDialog((Component) null, title, getMessageType(e), e);
	}

	public static void showExceptionDialog(final String title, final Throwable e, final boolean modal) {
		showExceptionDialog((Component) null, title, getMessageType(e), e, modal);
	}

	public static void showExceptionDialog(final int messageType, final Throwable e) {
		showExceptionDialog((Component) null, null, messageType, e);
	}

	public static void showExceptionDialog(final int messageType, final Throwable e, final boolean modal) {
		showExceptionDialog((Component) null, null, messageType, e, modal);
	}

	public static int getColumns() {
		return columns;
	}

	public static void setColumns(int columns) {
		DefaultThrowableHandler.columns = columns;
	}

	public static Desktop getDesktop() {
		return desktop;
	}

	public static void setDesktop(Desktop desktop) {
		DefaultThrowableHandler.desktop = desktop;
	}

	public static Component getParentComponent() {
		return parentComponent;
	}

	public static void setParentComponent(Component parentComponent) {
		DefaultThrowableHandler.parentComponent = parentComponent;
	}

	/**
	 * Returns the live list, so classes added to it change unwrapping for later calls;
	 * getChildrenCut works the same way.
	 */
	public static Collection<Class<?>> getAvoid() {
		return avoid;
	}

	/**
	 * A second registration for the same class replaces the first.
	 */
	public static void addCallback(Class<?> clazz, Runnable runnable) {
		callbacks.put(clazz, runnable);
	}

	public static boolean isModal() {
		return modal;
	}

	public static void setModal(boolean modal) {
		DefaultThrowableHandler.modal = modal;
	}

	public static Collection<Class<?>> getChildrenCut() {
		return childrenCut;
	}

}
