package com.lannovo.xml2swing.components.table;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.Var;

import javax.swing.Icon;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Column interface. Every column in {@link TableDescriptor} have to implement this interface.
 *
 */
public interface Column extends Var
{

    /**
     * Gets a column label.
     * @return Column label.
     */
    public String getLabel();

    /**
     * Gets a column icon.
     * 
     * @return Column icon.
     */
    public Icon getHeaderIcon();

    /**
     * Gets a column width.
     * 
     * @return Column width.
     */
    public int getWidth();

    /**
     * Gets a column min width.
     * 
     * @return Column min width.
     */
    public int getMinWidth();

    /**
     * Gets a column max width.
     * 
     * @return Column max width.
     */
    public int getMaxWidth();

    /**
     * Determine if column is editable. It means if to show editing component on
     * row.
     * 
     * @return True if column is editable.
     */
    public boolean isEditable();

    /**
     * Sets a row datas. It be set to context variable named "row".
     * 
     * @param rowData
     */
    public void setRowData(Object rowData);

    /**
     * Gets a cell value. Use "valueExpr" EL expression.
     * 
     * @return Cell value.
     */
    public Object getValue();
    
    /**
     * Sets a cell value.
     */
    public void setValue(Object value) throws XException;

    /**
     * Gets a cell value class.
     * 
     * @return Cell value class.
     */
    public Class<?> getValueClass();

    /**
     * Initializes a column.
     * @param core Parent core.
     * @throws XException
     */
    public void init(Core core) throws XException;

    /**
     * Gets a column cell renderer defined with "Renderer" variable.
     * 
     * @return Column cell renderer.
     */
    public TableCellRenderer getRenderer();

    /**
     * Gets a column cell editor defined with "CellEditor" variable.
     * 
     * @return Column cell editor.
     */
    public TableCellEditor getEditor();

}
