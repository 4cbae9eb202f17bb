/*
 * Wraps another TableModel and shows its rows in sorted order without moving them. The indexes
 * array maps each view row to a model row, and inverse maps each model row back to its view row.
 * Every cell read, cell write and editable check goes through indexes. sort rebuilds the mapping
 * by comparing the values in the sorting column, and it runs again on each change event from the
 * wrapped model, so the order follows the data. A header mouse listener turns clicks into
 * sortByColumn calls.
 */
package com.lannovo.xml2swing.components.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted by one column. A click on a column
 * header sorts by that column; a second click on the same column reverses the order. View rows
 * are mapped to model rows by getIndex and back by getInverseIndex.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	private static final long serialVersionUID = -2693285946617829460L;

	private TableModel model;
	/**
	 * Kept as a permutation of the wrapped model's row numbers; inverse is derived from it and has
	 * to be recomputed whenever indexes changes.
	 */
	private int[] indexes = new int[0];
	private int[] inverse = new int[0];
	/**
	 * A value of -1, or any index outside the model's columns, means there is no sorting column,
	 * and sort then keeps the current mapping.
	 */
	private int sortingColumn = -1;
	private boolean ascending = true;

	public TableSorter(TableModel model) {
		setModel(model);
	}

	public void setModel(TableModel model) {
		// Detaches from the old model so that its change events no longer reach tableChanged.
		if (this.model != null) {
			this.model.removeTableModelListener(this);
		}
		this.model = model;
		model.addTableModelListener(this);
		reallocateIndexes();
	}

	private void reallocateIndexes() {
		int rowCount = model.getRowCount();
		indexes = new int[rowCount];
		for (int row = 0; row < rowCount; row++) {
			indexes[row] = row;
		}
		computeInverse();
	}

	private void computeInverse() {
		inverse = new int[indexes.length];
		for (int row = 0; row < indexes.length; row++) {
			// Example: indexes [2, 0, 1] gives inverse [1, 2, 0], so model row 2, shown at view
			// row 0, maps back to view row 0.
			inverse[indexes[row]] = row;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int compare(int row1, int row2) {
		Object o1 = model.getValueAt(row1, sortingColumn);
		Object o2 = model.getValueAt(row2, sortingColumn);
		int result;
		if (o1 == null || o2 == null) {
			// A null sorts before any value when ascending and after it when descending; two nulls
			// are equal.
			result = o1 == o2 ? 0 : o1 == null ? -1 : 1;
		} else if (o1 instanceof String && o2 instanceof String) {
			result = Collator.getInstance().compare(o1, o2);
		} else if (o1 instanceof Comparable && o1.getClass().isInstance(o2)) {
			result = ((Comparable) o1).compareTo(o2);
		} else {
			result = Collator.getInstance().compare(o1.toString(), o2.toString());
		}
		// Negating the result reverses the order, while ties stay 0.
		return ascending ? result : -result;
	}

	/**
	 * Sorts the rows by the current sorting column; without one the model order is kept.
	 */
	public void sort() {
		// Covers a row count that changed without a change event, so the copy loop below matches
		// the list size.
		if (indexes.length != model.getRowCount()) {
			reallocateIndexes();
		}
		if (sortingColumn >= 0 && sortingColumn < model.getColumnCount()) {
			List<Integer> rows = new ArrayList<Integer>();
			for (int row = 0; row < model.getRowCount(); row++) {
				rows.add(row);
			}
			// Collections.sort is stable, so rows with equal values keep their model order in both
			// directions.
			Collections.sort(rows, new Comparator<Integer>() {
				public int compare(Integer row1, Integer row2) {
					return TableSorter.this.compare(row1, row2);
				}
			});
			for (int row = 0; row < indexes.length; row++) {
				indexes[row] = rows.get(row);
			}
			computeInverse();
		}
		// Fired even when nothing was sorted, so that views redraw after a reallocation.
		fireTableDataChanged();
	}

	public void sortByColumn(int column, boolean ascending) {
		this.sortingColumn = column;
		this.ascending = ascending;
		sort();
	}

	/** The model row shown at a view row. */
	public int getIndex(int viewRow) {
		return indexes[viewRow];
	}

	/** The view row that shows a model row. */
	public int getInverseIndex(int modelRow) {
		return inverse[modelRow];
	}

	public void addMouseListenerToHeaderInTable(final JTable table) {
		table.setColumnSelectionAllowed(false);
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
				int column = table.convertColumnIndexToModel(viewColumn);
				if (e.getClickCount() == 1 && column != -1) {
					// A click on a new column sorts it ascending; a click on the current column
					// flips the direction.
					sortByColumn(column, column == sortingColumn ? !ascending : true);
				}
			}
		});
	}

	public void tableChanged(TableModelEvent e) {
		// Resets to the identity mapping first, so that without a sorting column the rows show in
		// model order for the new row count.
		reallocateIndexes();
		sort();
	}

	public int getRowCount() {
		return indexes.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		// The view row is translated to the model row; the column is passed through unchanged.
		return model.getValueAt(indexes[row], column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, indexes[row], column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(indexes[row], column);
	}
}
