/*
 * Shows a collection of row objects in a scrollable Swing table whose columns are described by
 * Column objects, optionally through a TableSorter so the view can be reordered. Rows arrive
 * through setData or the "list" action, are copied into the inner ListModel, and each cell is read
 * by loading its row into the shared Column and asking for its value. Selection changes and
 * double-clicks become core events carrying model rows, and after every reload the rows that were
 * selected are selected again by matching them with areEqual. Columns, renderers, the sortable
 * flag and any "equals" action must be set before init, which builds the model.
 */
package com.lannovo.xml2swing.components.table;

import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.action.BshAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.menu.PopupMenu;
import com.lannovo.xml2swing.components.panel.Panel;
import com.lannovo.xml2swing.components.table.renderer.ColumnRenderer;
import com.lannovo.xml2swing.components.table.renderer.DefaultColumnRenderer;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class TablePanel extends Panel implements Initializable {

	private static final Logger logger = Logger.getLogger(TablePanel.class);
	private static final long serialVersionUID = 9205982460252661364L;
	/**
	 * Running the action with this name replaces the table's rows with its parameter, which is
	 * cast to a collection.
	 */
	private static final String NATIVE_ACTION_LIST = "list";
	private String selectEvent = "select";
	private static final String EVENT_EDIT = "edit";

	private JTable table;
	private TableSorter tableSorter;
	private ListModel model;
	private Object selectedRow;
	/**
	 * Holds model row objects, not view indices; kept by the selection listener and read by
	 * setData to restore the selection. Starts empty rather than null.
	 */
	private Object[] selectedRows = new Object[0];
	private List<Column> columns;
	private DefaultColumnRenderer renderer;
	private BshAction equalsAction;
	private JScrollPane scrollPane;
	private PopupMenu popupMenu;
	/**
	 * Read by init, setData, select and the selection listener, so those paths assume it still
	 * matches the model installed by init.
	 */
	private boolean sortable = true;
	private ListSelectionListener listSelectionListener;

	/**
	 * No model is created here: init must run before setData, getData or any selection, since
	 * model stays null until then.
	 */
	public TablePanel() throws Exception {
		super(false);
		container = new SwingContainer(this);
		columns = new ArrayList<Column>();
		table = new JTable();
		scrollPane = new JScrollPane(table);
		this.setLayout(new BorderLayout());
		this.add(scrollPane, BorderLayout.CENTER);
		getCore().addAction(new AbstractAction(NATIVE_ACTION_LIST) {
			private static final long serialVersionUID = 1743914325657948639L;

			@Override
			public Object execute(Event e, Object param) throws XException {
				TablePanel.this.setData((Collection<Object>) param);
				return null;
			}
		});
		listSelectionListener = new TableListSelectionListener();
		table.getSelectionModel().addListSelectionListener(listSelectionListener);
		table.addMouseListener(new TableMouseListener());
		// One listener fires the edit event on a double-click, the other shows the popup menu.
		table.addMouseListener(new TableMouseAdapter());
	}

	@Override
	public void add(Object component) throws Exception {
		container.add(component);
		// Every component goes to the container; a PopupMenu is also kept so popup triggers on the
		// table show it.
		if (component instanceof PopupMenu) {
			setPopupMenu((PopupMenu) component);
		}
	}

	/**
	 * Each call builds a fresh empty model, so rows loaded earlier are dropped. Columns are walked
	 * in list order, so the i-th Column is matched with the i-th column of the JTable column
	 * model.
	 */
	@Override
	public void init() throws XException {
		model = new ListModel();
		model.setData(new ArrayList<Object>());
		if (sortable) {
			tableSorter = new TableSorter(model);
			tableSorter.addMouseListenerToHeaderInTable(table);
			table.setModel(tableSorter);
		} else {
			table.setModel(model);
		}
		// Initialised before the loop, since it is handed to each DefaultColumnRenderer column as
		// its nested renderer.
		if(renderer != null) {
			renderer.init(getCore());
		}
		int i = 0;
		for (Column column : columns) {
			if (column.getRenderer() != null) {
				table.getColumnModel().getColumn(i).setCellRenderer(column.getRenderer());
				if (column.getRenderer() instanceof ColumnRenderer) {
					((ColumnRenderer) column.getRenderer()).init(getCore());
				}
				if(column.getRenderer() instanceof DefaultColumnRenderer) {
					((DefaultColumnRenderer)column.getRenderer()).setNestedRenderer(renderer);
				}
			}
			if (column.getEditor() != null) {
				table.getColumnModel().getColumn(i).setCellEditor(column.getEditor());
			}
			// Runs for every column, with or without a renderer or editor.
			column.init(getCore());
			i++;
		}
		// Must follow the model install, because the widths are read through the model from the
		// columns.
		initColumnSizes();
		if (equalsAction != null) {
			equalsAction.init();
		}
	}
	
	/**
	 * Takes effect at once for columns of class Object without their own renderer; unlike
	 * setRenderer, it is not initialised with the core here.
	 */
	public void setDefaultRenderer(ColumnRenderer renderer) throws XException {
		table.setDefaultRenderer(Object.class, renderer);
	}

	public void setRenderer(DefaultColumnRenderer renderer) throws XException {
		this.renderer = renderer;
	}
	
	/**
	 * A width of 0 or more is applied as both preferred and current width, while a negative width
	 * leaves the JTable default; min and max are applied only when positive. Example: width 120,
	 * min 0, max 200 gives preferred width 120 and max 200, min untouched.
	 */
	private void initColumnSizes() {
		int width = 0;
		TableColumn tableColumn;
		int index = 0;
		for (Column column : columns) {
			width = model.getWidthForColumn(index);
			tableColumn = table.getColumnModel().getColumn(index);
			if (column.getHeaderIcon() != null) {
				tableColumn.setHeaderRenderer(new HeaderRenderer(column));
			}
			if (width >= 0) {
				tableColumn.setPreferredWidth(width);
				tableColumn.setWidth(width);
			}
			if (model.getMinWidthForColumn(index) > 0) {
				tableColumn.setMinWidth(model.getMinWidthForColumn(index));
			}
			if (model.getMaxWidthForColumn(index) > 0) {
				tableColumn.setMaxWidth(model.getMaxWidthForColumn(index));
			}
			index++;
		}
	}

	public void setData(Collection<Object> data) throws XException {
		getCore().getElEvaluator().setVariable("now", new Date());
		model.setData(data);
		// Captured before the data-changed event and clearSelection, because clearing the
		// selection fires the listener, which overwrites selectedRows with an empty array.
		Object selected[] = selectedRows;
		if (sortable) {
			tableSorter.setModel(model);
			tableSorter.fireTableDataChanged();
			tableSorter.sort();
		}
		else {
			model.fireTableDataChanged();
		}
		table.clearSelection();
		if (selected != null && data != null) {
			// With several rows to restore, the listener is detached and reattached just before
			// the last one, so only the last restored interval fires a select event, carrying the
			// whole selection. Example: three saved rows, listener removed at the start and added
			// back at i = 2.
			if(selected.length > 1){
				table.getSelectionModel().removeListSelectionListener(listSelectionListener);
			}
			for(int i=0; i<selected.length; i++){
				if(selected.length > 1 && selected.length - i == 1){
					table.getSelectionModel().addListSelectionListener(listSelectionListener);
				}
				int index = 0;
				for(Object row : data) {
					// Every matching row is selected, not only the first; index counts over data,
					// which is the model's order because the model copies data in iteration order.
					if(areEqual(row, selected[i])){
						// A model position is turned into a view row through the sorter before
						// selecting.
						int sortedIndex = sortable ? tableSorter.getInverseIndex(index) : index;
						table.getSelectionModel().addSelectionInterval(sortedIndex, sortedIndex);
					}
					index++;
				}	
			}
		}
	}
	
	/**
	 * Replaces the first row equal to record and repaints with updateUI; no table-changed event is
	 * fired, and nothing happens without a match.
	 */
	public void modify(Object record) throws XException {
		int index = 0;
		for (Object row : getData()) {
			if (areEqual(row, record)) {
				getData().set(index, record);
				updateUI();
				break;
			}
			index++;
		}
	}

	public Object getData(Object record) throws XException {
		for (Object row : getData()) {
			if (areEqual(row, record)) {
				return row;
			}
		}
		return null;
	}
	
	/**
	 * With an "equals" action, it runs with one argument, the pair {o1, o2}, and must return a
	 * Boolean. Otherwise two arrays match on their first element, so {7, "a"} equals {7, "b"};
	 * else Object.equals decides.
	 */
	private boolean areEqual(Object o1, Object o2) throws XException {
		boolean result = false;
		if(equalsAction != null) {
			Object in[] = { o1, o2};
			// Wrapping in a new array passes the pair as a single argument instead of spreading it
			// as varargs.
			result = (Boolean) equalsAction.getBshSection().execute(new Object[]{in});
		}
		else if(o1 instanceof Object[] && o2 instanceof Object[]) {
			result = ((Object[]) o1)[0].equals(((Object[])o2)[0]);
		}
		else {
			result = o1.equals(o2);
		}
		return result;
	}

	public List<Object> getData() {
		return model.getData();
	}

	/**
	 * One Column object serves every row, so each cell access first loads the row into the column
	 * and then reads or writes through it.
	 */
	private class ListModel extends AbstractTableModel {
		private static final long serialVersionUID = -1870836614546412607L;
		private List<Object> data;

		public ListModel() {
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			return columns.get(columnIndex).getValueClass();
		}

		@Override
		public int getColumnCount() {
			return columns.size();
		}

		@Override
		public String getColumnName(int columnIndex) {
			return columns.get(columnIndex).getLabel();
		}

		@Override
		public int getRowCount() {
			return data.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// setRowData and getValue must run back to back; if setRowData fails the error is
			// logged and the value is still read from whatever row the column held.
			Column column = columns.get(columnIndex);
			try {
				column.setRowData(data.get(rowIndex));
			} catch (Exception ex) {
				logger.error("Error introduciendo contexto de fila en la columna", ex);
			}
			return column.getValue();
		}

		/**
		 * Writes through the Column, then hands the core a "setValue" event with row, value,
		 * rowIndex and columnIndex; failures open an exception dialog instead of being thrown.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			Column column = columns.get(columnIndex);
			try {
				Object row = data.get(rowIndex);
				column.setRowData(row);
				column.setValue(aValue);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("row", row);
				params.put("value", aValue);
				params.put("rowIndex", rowIndex);
				params.put("columnIndex", columnIndex);
				getCore().handle(this, "setValue", params);
			} catch (Exception ex) {
				DefaultThrowableHandler.showExceptionDialog(ex);
			}
		}

		public List<Object> getData() {
			return data;
		}

		/**
		 * A null collection gives an empty list, so getRowCount works after any setData.
		 */
		public void setData(Collection<Object> data) {
			this.data = new ArrayList<Object>();
			if(data != null) {
				this.data.addAll(data);
			}
		}

		/**
		 * Raw Column values; initColumnSizes decides which of them count as unset.
		 */
		public int getWidthForColumn(int column) {
			return columns.get(column).getWidth();
		}

		public int getMinWidthForColumn(int column) {
			return columns.get(column).getMinWidth();
		}

		public int getMaxWidthForColumn(int column) {
			return columns.get(column).getMaxWidth();
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columns.get(columnIndex).isEditable();
		}
	}

	/**
	 * Set both as a core variable and as an evaluator variable, so either lookup finds it.
	 */
	public void addVar(String name, Object value) throws XException {
		getCore().setVar(name, value);
		if(logger.isDebugEnabled()) {
			logger.debug("Introduciendo variable "+name+" = "+value);
		}
		getCore().getElEvaluator().setVariable(name, value);
	}

	/**
	 * An action named "equals" is kept out of the normal action list and becomes the row
	 * comparison used by areEqual; it is cast to BshAction.
	 */
	@Override
	public void addAction(XAction action) {
		if (!"equals".equals(action.getName())) {
			super.addAction(action);
		} else {
			this.equalsAction = (BshAction) action;
			equalsAction.setCore(getCore());
		}
	}

	/**
	 * Turning it on also switches off auto-resize so columns keep their widths; turning it off
	 * only hides the scrollbar and leaves the resize mode as it was.
	 */
	public void setHorizontalScroll(boolean flag) {
		if (flag) {
			getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		scrollPane.setHorizontalScrollBarPolicy(flag ? JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED : JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	}
	
	private class TableListSelectionListener implements ListSelectionListener, Serializable {
		
		private static final long serialVersionUID = -2988893507813663468L;

		/**
		 * Intermediate adjusting events are skipped. On the final one, view rows are mapped to
		 * model rows, selectedRow is set only for exactly one row, and handlers receive a copy of
		 * the array.
		 */
		@Override
		public void valueChanged(ListSelectionEvent e) {
			if(!e.getValueIsAdjusting()){
				selectedRows = new Object[table.getSelectedRows().length];
				for(int i=0; i<selectedRows.length; i++) {
					selectedRows[i] = model.getData().get(sortable?tableSorter.getIndex(table.getSelectedRows()[i]):table.getSelectedRows()[i]);
				}
				if(selectedRows.length == 1) {
					selectedRow = selectedRows[0];
				} else {
					selectedRow = null;
				}
				try {
					getCore().handle(new Event(this, selectEvent, 
							Arrays.copyOf(selectedRows, selectedRows.length)));
				} catch (Exception ex) {
					DefaultThrowableHandler.showExceptionDialog(ex);
				}
			}
		}
	}
	
	public List<Column> getColumns() {
		return columns;
	}

	/**
	 * Calling order decides column order, which init and the model rely on.
	 */
	public void addColumn(Column column) throws Exception {
		container.add(column);
		columns.add(column);
	}
	
	/**
	 * init replaces the model, so the rows are emptied and must be loaded again with setData.
	 */
	public void removeColumn(int columnIndex) throws XException {
		columns.remove(columnIndex);
		table.removeColumn(table.getColumnModel().getColumn(columnIndex));
		init();
	}

	public PopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void setPopupMenu(PopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * Only the field changes; the scroll pane and listeners from the constructor stay on the
	 * previous table.
	 */
	public void setTable(JTable table) {
		this.table = table;
	}

	public boolean isSortable() {
		return sortable;
	}

	/**
	 * Takes effect at the next init.
	 */
	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	/**
	 * Used only for columns with a header icon; each paint shows the column's icon and label,
	 * whatever value is passed in.
	 */
	private class HeaderRenderer extends DefaultTableCellRenderer {

		private static final long serialVersionUID = -1367930775621569012L;
		private Column column;

		public HeaderRenderer(Column column) {
			this.column = column;
			setOpaque(false);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			this.setIcon(this.column.getHeaderIcon());
			this.setText(this.column.getLabel());
			return comp;
		}
	}
	
	/**
	 * Checks both press and release because Swing platforms differ in which of them is the popup
	 * trigger.
	 */
	private class TableMouseAdapter extends MouseAdapter implements Serializable {

		private static final long serialVersionUID = 6795295767015391191L;

		@Override
		public void mousePressed(MouseEvent e) {
			showPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			showPopup(e);
		}

		private void showPopup(MouseEvent e) {
			if (e.isPopupTrigger() && popupMenu != null) {
				popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	private class TableMouseListener implements MouseListener, Serializable {
		
		private static final long serialVersionUID = -8585801836074853053L;

		@Override
		public void mouseClicked(MouseEvent e) {}

		@Override
		public void mousePressed(MouseEvent e) {}

		/**
		 * The second release of a double-click fires the edit event with selectedRow, which is
		 * null unless exactly one row is selected.
		 */
		@Override
		public void mouseReleased(MouseEvent e) {
			try {
				if (e.getClickCount() == 2) {
					getCore().handle(new Event(this, EVENT_EDIT, selectedRow));
				}
			} catch (Exception ex) {
				DefaultThrowableHandler.showExceptionDialog(ex);
			}
		}

		@Override
		public void mouseEntered(MouseEvent e) {}

		@Override
		public void mouseExited(MouseEvent e) {}
		
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}
	
	/**
	 * Listeners given to the panel are attached to the inner JTable, so they get table events with
	 * table coordinates.
	 */
	public void addMouseListener(MouseListener l) {
		table.addMouseListener(l);
	}
	
	public synchronized void removeMouseListener (MouseListener l) {
		table.removeMouseListener(l);
	}
	
	public synchronized void addMouseMotionListener(MouseMotionListener l) {
		table.addMouseMotionListener(l);
	}
	
	public synchronized void removeMouseMotionListener(MouseMotionListener l) {
        table.removeMouseMotionListener(l);
    }

	public Object getSelectedRow() {
		return selectedRow;
	}

	public Object[] getSelectedRows() {
		return selectedRows;
	}
	
	/**
	 * Only the stored values change; the table selection is untouched and no event fires.
	 */
	public void setSelectedRow(Object selectedRow) {
		this.selectedRow = selectedRow;
	}
	
	public void setSelectedRows(Object[] selectedRows) {
		this.selectedRows = selectedRows;
	}
	
	public String getSelectEvent() {
		return selectEvent;
	}
	
	public void setSelectEvent(String selectEvent) {
		this.selectEvent = selectEvent;
	}
	
	/**
	 * Finds the row with List.indexOf, that is equals rather than areEqual, maps it to a view row
	 * when sorted, and makes it the only selection.
	 */
	public void select(Object data) {
		Object[] rows = new Object[table.getSelectedRows().length];
		for(int i=0; i<rows.length; i++) {
			rows[i] = model.getData().get(sortable?tableSorter.getIndex(table.getSelectedRows()[i]):table.getSelectedRows()[i]);
		}
		int index = model.getData().indexOf(data);
		if (sortable && index >= 0) {
			index = tableSorter.getInverseIndex(index);
		}
		table.getSelectionModel().setSelectionInterval(index, index);
	}
	
	/**
	 * The index is a view row, not a model position.
	 */
	public void select(int index) {
		table.getSelectionModel().setSelectionInterval(index, index);
	}
}
