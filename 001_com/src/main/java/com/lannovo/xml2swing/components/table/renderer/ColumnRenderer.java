/*
 * Table cell renderer that can be given the current row's data and initialised with a Core before
 * use.
 */
package com.lannovo.xml2swing.components.table.renderer;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.exception.XException;

import java.io.Serializable;

import javax.swing.table.TableCellRenderer;

public interface ColumnRenderer extends TableCellRenderer, Serializable {
	void setRowData(Object rowData);
	void init(Core core) throws XException;
}
