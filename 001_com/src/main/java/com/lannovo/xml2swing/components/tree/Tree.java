package com.lannovo.xml2swing.components.tree;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.WorkManager;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Busyable;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.Workable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SwingComponent;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;
import com.lannovo.xml2swing.util.SwingWorker;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A JTree whose TreeNodes load their children lazily through a TreeNodeFactory on background
 * workers. The wait cursor shows while any worker runs.
 */
public class Tree extends JTree implements Workable, Busyable, SwingComponent, Initializable {
	private static final long serialVersionUID = 7838464107815116732L;
	private static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	private static Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	private static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    /**
     * Workers started but not yet applied. finished only applies results for workers still in this
     * list, so removing one discards its result.
     */
    private List<ExpansionWorker> workers = new ArrayList<ExpansionWorker>();
    /**
     * Count of addWork calls not yet matched by removeWork. The tree is busy while it is above
     * zero.
     */
    private int workCount = 0;
    private SwingContainer container;
    private MouseMotionListener mouseMotionListener;
    
	private class TreeMouseMotionlistener implements MouseMotionListener, Serializable {
		
		private static final long serialVersionUID = 3237745900361385326L;



		public void mouseDragged(MouseEvent e) {
		}

		
		/**
		 * Shows the hand cursor only over linkable TreeNodes and the default cursor everywhere
		 * else.
		 */
		public void mouseMoved(MouseEvent e) {
			TreePath selPath = getPathForLocation(e.getX(), e.getY());
			if(selPath!=null) {
		    	if(selPath.getLastPathComponent() instanceof com.lannovo.xml2swing.components.tree.TreeNode) {
                    TreeNode node = (TreeNode) selPath.getLastPathComponent();
                    if(node==null){
                    	return;
                    }
		    		if(node.isLinkable()) {
			    		Tree.this.setCursor(Tree.handCursor);
		    		} else {
			    		Tree.this.setCursor(Tree.defaultCursor);
		    		}
		    	} else {
		    		Tree.this.setCursor(Tree.defaultCursor);
		    	}
			} else {
	    		Tree.this.setCursor(Tree.defaultCursor);
			}
		}
		
		
		
	}
    
	
	public void setSource(DefaultMutableTreeNode rootNode) {
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        model.setRoot(rootNode);
        // With asksAllowsChildren on, a node is a leaf only when it does not allow children. This
        // lets a node with a factory show an expand handle before its children exist.
        model.setAsksAllowsChildren(true);
	}

	@Override
	public void collapsePath(TreePath path) {
		
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		// cancels the workers still loading the collapsed node or its descendants

		int i = 0;
		// The index advances only when nothing is removed, because a removal shifts the later
		// workers down one place.
		while (i < workers.size()) {
			ExpansionWorker worker = workers.get(i);
			if (node.isNodeDescendant(worker.getNode())
					|| node.equals(worker.getNode())) {
				worker.cancel(true);
				workers.remove(worker);
			} else {
				i++;
			}

		}
		// The cursor goes back to default only when no other node is still loading.
		if (workers.isEmpty()) {
			setCursor(defaultCursor);
		}
		super.collapsePath(path);
	}

	public void expand(TreeNodeFactory fac, DefaultMutableTreeNode node, TreePath path) {
		ExpansionWorker worker = new ExpansionWorker(fac, node, path);
		workers.add(worker);
		worker.start();
	}

	private class ExpansionWorker extends
			SwingWorker<DefaultMutableTreeNode[]> {
		private TreeNodeFactory fac;
		private DefaultMutableTreeNode node;
		private TreePath path;

		public ExpansionWorker(TreeNodeFactory fac, DefaultMutableTreeNode node,
				TreePath path) {
			super();
			this.fac = fac;
			this.node = node;
			this.path = path;
		}

		@Override
		public synchronized void start() {
			super.start();
			// Each start adds one unit of work. The matching finished removes it, so the pair must
			// stay balanced.
			addWork();
		}

		@Override
		public DefaultMutableTreeNode[] construct() throws Exception {
			// loads the children only once, when the node has none yet
			synchronized (Tree.this.getExpansionMonitorSync()) {
				// Children are inserted at indexes 0..n-1, which keeps the factory's order.
				if (node.getChildCount()==0){
					
					DefaultMutableTreeNode[] children = fac.createChildren(node.getUserObject());
					if(children!=null) {
						for (int i = 0; i < children.length; i++) {
							node.insert(children[i], i);
						}
					}
				}				
			}
			// The children are already inserted into node, so finished does not use this result.
			return null;
		}

		@Override
		public void finished() {
			removeWork();
			// A worker cancelled by collapsePath is no longer listed, so its node is neither
			// refreshed nor expanded again.
			if (workers.contains(this)) {
				workers.remove(this);
			    DefaultTreeModel model = (DefaultTreeModel) getModel();
			    // The structure change must be announced before expandPath so the view sees the
			    // new children.
			    model.nodeStructureChanged(node);
				// If this fires treeExpanded again, the new worker finds children present and
				// loads nothing.
				expandPath(path);
			}
		}

		public DefaultMutableTreeNode getNode() {
			return node;
		}
	}

	/**
	 * Cancels every worker; each cancelled worker's finished removes its own work.
	 */
	protected void stopWorkers() {
		while (!workers.isEmpty()) {
			SwingWorker<?> worker = workers.get(0);
			worker.cancel(true);
			workers.remove(worker);
		}
	}

	public Tree() {
		// The placeholder root is hidden by setRootVisible(false), so only its children appear.
		this(new DefaultMutableTreeNode("<root>"));
	}

	public Tree(DefaultMutableTreeNode rootNode) {
		container = new SwingContainer(this);

		setRootVisible(false);
		setShowsRootHandles(true);
		putClientProperty("JTree.lineStyle", "Angled");

        DefaultTreeModel model = (DefaultTreeModel) getModel();
        model.setRoot(rootNode);
		TreePath path = new TreePath(rootNode);
		// The root must be expanded because it is invisible; otherwise its children would never
		// show.
		expandPath(path);
		setCellRenderer(new TreeCellRenderer());

		// JTree shows per-cell tool tips only after it is registered with the ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(this);
		getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		addMouseListener(new TreeMouseListener());
		mouseMotionListener = new TreeMouseMotionlistener();
		addMouseMotionListener(mouseMotionListener);

		addTreeExpansionListener(new ExpansionListener());
		model.setAsksAllowsChildren(true);

	}
	
	private class TreeMouseListener implements MouseListener, Serializable {
		private static final long serialVersionUID = -3615823071488875846L;

		/**
		 * Sends "click" to the tree's core, then the node's core, then its children factory's
		 * core. An exception shows a dialog and skips the handlers after it.
		 */
		public void mouseClicked(MouseEvent e) {
	    	TreePath selPath = getPathForLocation(e.getX(), e.getY());
	    	if(selPath==null){
	    		return;
	    	}
	    	if(!(selPath.getLastPathComponent() instanceof TreeNode)) {
	    		return;
	    	}
            TreeNode node = (TreeNode) selPath.getLastPathComponent();
            try {
					getCore().handle(new Event(this, "click", node));

				node.getCore().handle(new Event(this, "click", node));

				// using onclick of childrenFactory
				if(node.getChildrenFactory()!=null) {
					node.getChildrenFactory().getCore().handle(new Event(this, "click", node));
				}
            } catch(Exception ex) {
            	DefaultThrowableHandler.showExceptionDialog(ex);
            }
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseEntered(MouseEvent e) {
			
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseExited(MouseEvent e) {
			
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
		 */
		@Override
		public void mousePressed(MouseEvent e) {
			
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			
		}		
	}

	/**
	 * Implementation of Busyable interface
	 */
	public void setBusy(boolean busy) {
		// The motion listener is removed while busy so that hovering cannot replace the wait
		// cursor.
		setCursor(busy ? waitCursor : defaultCursor);
		if(busy) {
			removeMouseMotionListener(mouseMotionListener);	
		} else {
			addMouseMotionListener(mouseMotionListener);
		}
	}

	/**
	 * Implementation of Workable interface
	 */
	public boolean addWork() {
		// Only the first unit turns busy on. The WorkManager count rises on every call.
		if (workCount++ == 0) {
			setBusy(true);
		}
		WorkManager.getInstance().addWork(WorkManager.BACKGROUND_LEVEL);
		return true;
	}

	/**
	 * Implementation of Workable interface
	 */
	public void removeWork() {
		// Busy turns off only when the count returns to exactly zero.
		if (--workCount == 0) {
			setBusy(false);
		}
		WorkManager.getInstance().removeWork(WorkManager.BACKGROUND_LEVEL);
	}

	public void setForwards(String forwards) {
		container.setForwards(forwards);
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


	/**
	 * A TreeNode becomes a child of the root and learns this tree. The root is changed directly
	 * rather than through the model, so updateUI refreshes the view.
	 */
	public void add(Object component) throws Exception {
		container.add(component);
		if(component instanceof TreeNode){
			((TreeNode)component).setTree(this);
			((DefaultMutableTreeNode)getModel().getRoot()).add((TreeNode)component);
			updateUI();
		}
	}

	/* (non-Javadoc)
	 * @see com.lannovo.xml2swing.interfaces.SwingComponent#getSwingComponent()
	 */
	public Component getSwingComponent() {
		return this;
	}

	public void init() throws XException {
		
	}
	
	/**
	 * Depth-first search over loaded nodes only, matching the user object with equals. It returns
	 * the first hit, or null when nothing matches or either argument is null.
	 */
	private DefaultMutableTreeNode find(DefaultMutableTreeNode rootNode, Object o) {
		if (o == null || rootNode == null) {
			return null;
		}
		if (o.equals(rootNode.getUserObject())) {
			return rootNode;
		}
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode result = null;
			if (rootNode.getChildAt(i) instanceof DefaultMutableTreeNode) {
				result = find((DefaultMutableTreeNode) rootNode.getChildAt(i), o);
			}
			if (result != null) {
				return result;
			}
		}
		return null;
	}
	
	public DefaultMutableTreeNode find(Object o) {
		return find((DefaultMutableTreeNode) getModel().getRoot(), o);
	}

	private class ExpansionListener implements TreeExpansionListener,  Serializable{
		private static final long serialVersionUID = 957385641262772122L;

		/* (non-Javadoc)
		 * @see javax.swing.event.TreeExpansionListener#treeExpanded(javax.swing.event.TreeExpansionEvent)
		 */
		public void treeExpanded(TreeExpansionEvent evt) {
			// Only TreeNodes with their own or an inherited factory load children on expansion.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) evt.getPath()	.getLastPathComponent();
			if (node!=null && node instanceof TreeNode && ((TreeNode)node).getChildrenFactory()!=null) {
				Tree.this.expand(((TreeNode)node).getChildrenFactory(), node, evt.getPath());
			}	
		}

		/* (non-Javadoc)
		 * @see javax.swing.event.TreeExpansionListener#treeCollapsed(javax.swing.event.TreeExpansionEvent)
		 */
		public void treeCollapsed(TreeExpansionEvent evt) {
			Tree.this.collapsePath(evt.getPath());
		}
		
	}
	
	/**
	 * Selects the path described by the given user objects, loading missing
	 * children in a background worker.
	 * 
	 * @param userObjects
	 * @param finishCallbackEvent event handled once the selection is done, may be null
	 */
	public void setSelectionPathByUserObjects(final Object userObjects[], final String finishCallbackEvent) throws XException {
		// A null or empty path fires the callback at once and starts no worker.
		if(userObjects==null || userObjects.length<=0) {
			if(finishCallbackEvent!=null) {
				getCore().handle(finishCallbackEvent);
			}
			return;
		}
		new MultipleExpansionWorker(userObjects, finishCallbackEvent).start();
	}
	
	public void setSelectionPathByUserObjects(Object userObjects[]) throws XException {
		setSelectionPathByUserObjects(userObjects, null);
	}
	

	/**
	 * Returns the user objects of the nodes on the selected path.
	 * 
	 * @return the user objects, or null if nothing is selected
	 */
	public Object[] getSelectionPathByUserObjects() {
		TreePath p = getSelectionPath();
		if(p==null) {
			return null;
		}
		// The array is as long as the path. Entries for components that are not
		// DefaultMutableTreeNode are left null at the end.
		Object path[] = new Object[p.getPath().length];
		int i=0;
		for(Object o: p.getPath()) {
			if(o instanceof DefaultMutableTreeNode) {
				path[i++] = ((DefaultMutableTreeNode)o).getUserObject();
			}
		}
		return path;
	}

	/**
	 * Returns the TreePath corresponding to the path described by the 
	 * user objects, loading the children of the nodes on the way when needed.
	 * @param userObjects can be given null will return null
	 * @return TreePath Object of TreePath that corresponds to the longest
	 * found part of the path described by the userObjects passed on to the
	 * function, returns null if no part of the path was found
	 */
	public TreePath fetchPathByUserObjects(Object userObjects[]) throws Exception {
		// Each object is searched for in the whole tree, not only under the previous match. A miss
		// loads the previous node's children and searches them; the walk stops at the first miss.
		// Example: for {"a","b","c"} with "c" absent, the result is the path a, b.
		synchronized (Tree.this.getExpansionMonitorSync()) {
			DefaultMutableTreeNode node = null;
			DefaultMutableTreeNode previous = null;
			Collection<Object> path = new ArrayList<Object>();
			if(userObjects!=null) {
				for(Object o: userObjects) {
					node = find(o);
					// On the first object previous is null, so that object must already be in the tree. A
					// TreeNode reached here is expected to have a children factory; its children
					// are loaded only once, when it has none yet.
					if(node==null && previous instanceof TreeNode && previous.getChildCount()==0) {
						DefaultMutableTreeNode[] children = ((TreeNode)previous).getChildrenFactory().createChildren(previous.getUserObject());
						if(children!=null) {
							for (int i = 0; i < children.length; i++) {
								// New children go at indexes 0..n-1, in the factory's order.
								previous.insert(children[i], i);
								if(o.equals(children[i].getUserObject())) {
									node = children[i];
								}
							}
						}
					}
					previous = node;
					if(node==null) {
						break;
					}
					path.add(node);
				}
				// Null here means the first object was not found.
				if(path==null || path.isEmpty()) {
					return null;
				}
				return new TreePath(path.toArray());
			} else {
				return null;
			}
		}
	}
	
	private class MultipleExpansionWorker extends SwingWorker<TreePath> {
		private Object userObjects[];
		private String finishCallbackEvent;
		
		public MultipleExpansionWorker(Object userObjects[], String finishCallbackEvent) {
			this.userObjects = userObjects;
			this.finishCallbackEvent = finishCallbackEvent;
		}
		
		public synchronized void start() {
	        super.start();
	        addWork();
		}

		@Override
		public TreePath construct() throws Exception {
			return fetchPathByUserObjects(userObjects);
		}

		@Override
		public void finished() {
			// The work is removed before the result is applied, so busy clears even if get throws.
			removeWork();
			try {
				TreePath p = get();
				expandPath(p);
				setSelectionPath(p);
				if (finishCallbackEvent != null) {
					getCore().handle(finishCallbackEvent);
				}
			} catch (Exception e) {
				DefaultThrowableHandler.showExceptionDialog(e);
			}
		}
		
	}

	private Object expansionMonitorSync = new Object();
	/**
	 * @return the expansionMonitorSync
	 */
	public Object getExpansionMonitorSync() {
		// The tree's own monitor unless another is set; setting one shared by several trees
		// serialises their loading too. Set to null, each call returns a fresh object.
		return (expansionMonitorSync!=null)? expansionMonitorSync: new Object();
	}

	/**
	 * @param expansionMonitorSync the expansionMonitorSync to set
	 */
	public void setExpansionMonitorSync(Object expansionMonitorSync) {
		this.expansionMonitorSync = expansionMonitorSync;
	}


}
