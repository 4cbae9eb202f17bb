/*
 * A JList for the xml2java framework that keeps its rows in a private model. It exposes a "list"
 * action that replaces the data, and it raises "select" with the chosen values and "edit" on a
 * double click through its Core. Data comes in through setData or add and is copied, and
 * optionally sorted, by the inner ListModel. Each element read goes through the optional value
 * expression, with the raw item bound as "row". The selection listener keeps selectedRows and
 * selectedRow in step with the selection model, and setData restores them by value after a reload.
 */
package com.lannovo.xml2swing.components.list;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Initializable;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.components.menu.PopupMenu;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SerializableListSelectionListener;
import com.lannovo.xml2swing.interfaces.SerializableMouseListener;
import com.lannovo.xml2swing.interfaces.SwingComponent;
import com.lannovo.xml2swing.util.DefaultThrowableHandler;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import javax.el.ValueExpression;
import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class List extends JList implements SwingComponent, Initializable {
	private static final long serialVersionUID = -3577178325544030532L;
	/**
	 * Name under which the Core can call setData.
	 */
	private static final String NATIVE_ACTION_LIST = "list";

	private static final String EVENT_SELECT = "select";
	private static final String EVENT_EDIT = "edit";

	private SwingContainer container;

	/**
	 * The inner ListModel class below, not javax.swing.ListModel.
	 */
	private ListModel model;
	/**
	 * Holds the single selected value; it is null when none or several rows are selected.
	 */
	private Object selectedRow;
	/**
	 * Holds model values, i.e. results of the value expression, not the raw data items.
	 */
	private Object[] selectedRows;
	private PopupMenu popupMenu;
	private String valueExpr;
	private ValueExpression valueEL;
	/**
	 * The result type used when compiling the value expression; it must be set before the first
	 * element is read, because the expression is compiled only once.
	 */
	private Class<?> valueClass = Object.class;

	private DefaultListRenderer renderer;
	/**
	 * Read by ListModel.setData, so a change takes effect at the next data load.
	 */
	private boolean sort = false;

	private ListSelectionListener listSelectionListener;

	public List() throws Exception {
		container = new SwingContainer(this);
		getCore().addAction(new AbstractAction(NATIVE_ACTION_LIST) {
			private static final long serialVersionUID = 113393738879911230L;

			@Override
			public Object execute(Event e, Object param) throws XException {
				// The action's parameter must be a java.util.List; any other type fails the cast.
				setData((java.util.List<Object>) param);
				return null;
			}
		});

		listSelectionListener = new SerializableListSelectionListener() {
			private static final long serialVersionUID = -8676847232232082460L;

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Acting only on the final event means a drag selection raises one "select" and
				// not one per step.
				if (!e.getValueIsAdjusting()) {
					selectedRows = new Object[getSelectedIndices().length];
					for (int i = 0; i < selectedRows.length; i++) {
						selectedRows[i] = model.getElementAt(getSelectedIndices()[i]);
					}
					// For example, two selected rows give selectedRows of length 2 and selectedRow
					// null.
					if (selectedRows.length == 1) {
						selectedRow = selectedRows[0];
					} else {
						selectedRow = null;
					}

					try {
						// The event source is this listener object, not the list.
						getCore().handle(new Event(this, EVENT_SELECT, selectedRows));
					} catch (Exception ex) {
						DefaultThrowableHandler.showExceptionDialog(ex);
					}
				}
			}
		};

		getSelectionModel().addListSelectionListener(listSelectionListener);

		addMouseListener(new SerializableMouseListener() {
			private static final long serialVersionUID = -4312467903314079605L;

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				try {
					// A double click sends selectedRow, which is null when several rows are
					// selected.
					if (e.getClickCount() == 2) {
						getCore().handle(new Event(this, EVENT_EDIT, selectedRow));
					}
				} catch (Exception ex) {
					DefaultThrowableHandler.showExceptionDialog(ex);
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		// The popup is checked on both press and release because platforms differ in which of the
		// two is the popup trigger.
		addMouseListener(new MouseAdapter() {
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
		});

		// The list starts with an empty model so getSize works before any data arrives.
		model = new ListModel();
		model.setData(new ArrayList<Object>());
		setModel(model);
	}

	@Override
	public void setForwards(String forwards) {
		container.setForwards(forwards);
	}

	@Override
	public void addAction(XAction action) {
		container.addAction(action);
	}

	@Override
	public void setScope(String scope) {
		container.setScope(scope);
	}

	@Override
	public Core getCore() {
		return container.getCore();
	}

	@Override
	public void add(Object component) throws Exception {
		container.add(component);
		if (component instanceof Component) {
			super.add((Component) component);
		} else {
			java.util.List<Object> data = new ArrayList<Object>(model.getData());
			data.add(component);
			model.setData(data);
		}
	}

	@Override
	public Component getSwingComponent() {
		return this;
	}

	public void setData(java.util.List<Object> data) throws XException {
		getCore().getElEvaluator().setVariable("now", new Date());
		model.setData(data);

		// Copied before clearSelection, because clearing fires the listener, which replaces
		// selectedRows with an empty array and raises "select".
		Object[] selected = selectedRows;
		clearSelection();

		// restore the previous selection; with several rows the listener is re-attached only before the last one
		if (selected != null && data != null) {
			// Example with 3 saved values: the first two are reselected silently, and only the
			// third addSelectionInterval reaches the listener, giving one "select" with all
			// matches.
			if (selected.length > 1) {
				getSelectionModel().removeListSelectionListener(listSelectionListener);
			}
			for (int i = 0; i < selected.length; i++) {
				if (selected.length > 1 && selected.length - i == 1) {
					getSelectionModel().addListSelectionListener(listSelectionListener);
				}

				// The saved values are the model's values, so each row is compared through the
				// value expression. Every row equal to a saved value is reselected, so duplicates
				// are all selected.
				for (int index = 0; index < model.getSize(); index++) {
					if (model.getElementAt(index).equals(selected[i])) {
						getSelectionModel().addSelectionInterval(index, index);
					}
				}
			}
			// A last saved value that is gone changes nothing, so that pass fired no "select".
			if (selected.length > 1 && selectedRows.length != getSelectedIndices().length)
				listSelectionListener.valueChanged(new ListSelectionEvent(this, 0, 0, false));
		}
		// ListModel.setData fires no contents-changed event, so this call is what makes the list
		// show the new rows.
		updateUI();
	}

	public PopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void setPopupMenu(PopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	public Object getSelectedRow() {
		return selectedRow;
	}

	/**
	 * Only the fields change, not the visible selection; the next setData reselects rows equal to
	 * this value.
	 */
	public void setSelectedRow(Object selectedRow) {
		this.selectedRow = selectedRow;
		this.selectedRows = selectedRow != null ? new Object[] { selectedRow } : new Object[0];
	}

	public Object[] getSelectedRows() {
		return selectedRows;
	}

	public void setSelectedRows(Object[] selectedRows) {
		this.selectedRows = selectedRows;
		// Any length other than 1, or null, leaves selectedRow null.
		this.selectedRow = selectedRows == null || selectedRows.length != 1 ? null : selectedRows[0];
	}

	public Class<?> getValueClass() {
		return valueClass;
	}

	public void setValueClass(Class<?> valueClass) {
		this.valueClass = valueClass;
	}

	public String getValueExpr() {
		return valueExpr;
	}

	public void setValueExpr(String valueExpr) {
		this.valueExpr = valueExpr;
	}

	private class ListModel extends AbstractListModel {
		private static final long serialVersionUID = -7256434253211053464L;

		private java.util.List<Object> data;

		public ListModel() {
		}

		public java.util.List<Object> getData() {
			return data;
		}

		public void setData(java.util.List<Object> data) {
			// The input is copied, so later changes to the caller's list do not reach the model; a
			// null list gives an empty model.
			this.data = new ArrayList<Object>();
			if (data != null) {
				this.data.addAll(data);
			}
			if (sort) {
				Collections.sort(this.data, new Comparator() {
					@SuppressWarnings({ "unchecked", "rawtypes" })
					@Override
					public int compare(Object o1, Object o2) {
						// Pairs that are not both Comparable compare as equal and keep their
						// order; Comparable values of unrelated types can still throw from
						// compareTo.
						if (o1 instanceof Comparable && o2 instanceof Comparable) {
							return ((Comparable) o1).compareTo(o2);
						}
						return 0;
					}
				});
			}
		}

		@Override
		public int getSize() {
			return data.size();
		}

		@Override
		public Object getElementAt(int index) {
			// Each read rebinds "row" to the raw item, so the value expression always sees the
			// element being read.
			getCore().getElEvaluator().setVariable("row", data.get(index));
			if (valueExpr != null && valueEL == null) {
				valueEL = getCore().getElEvaluator().createValueExpression(valueExpr, valueClass);
			}

			// Without a value expression the raw item is returned.
			return valueEL == null ? data.get(index) : valueEL.getValue(getCore().getElEvaluator().getContext());
		}
	};

	@Override
	public void init() throws XException {
		// The renderer gets this list's core here, so setRenderer must come before init.
		if (renderer != null) {
			renderer.init(getCore());
		}
	}

	public DefaultListRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(DefaultListRenderer renderer) {
		this.renderer = renderer;
		// Also installs the renderer on the JList, so it paints every cell.
		setCellRenderer(renderer);
	}

	public boolean isSort() {
		return sort;
	}

	public void setSort(boolean sort) {
		this.sort = sort;
	}
}
