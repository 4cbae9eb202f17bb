package com.lannovo.xml2swing.components.table;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2java.interfaces.XComponent;
import com.lannovo.xml2swing.components.table.renderer.ColumnRenderer;
import com.lannovo.xml2swing.components.table.renderer.DefaultColumnRenderer;

import javax.swing.Icon;
import javax.swing.table.TableCellEditor;

/**
 * "ColumnWithRenderer" node in XML file is designed for more advanced
 * {@link ColumnRenderer} settings.
 */
public class ColumnWithRenderer extends DefaultColumnRenderer implements Column,
        XComponent
{

    private static final long serialVersionUID = -257692369451975541L;

    /**
     * All column settings and values are kept in this inner column; this object itself only serves
     * as the renderer returned by getRenderer.
     */
    private DefaultColumn column = new DefaultColumn();

    /**
     * Gets a column label.
     * @return Column label.
     */
    public String getLabel()
    {
        return column.getLabel();
    }

    /**
     * Sets a column label.
     * @param label
     */
    public void setLabel(String label)
    {
        column.setLabel(label);
    }

    public String getValueExpr()
    {
        return column.getValueExpr();
    }

    public void setValueExpr(String value) throws Exception
    {
        column.setValueExpr(value);
    }

    /**
     * Gets a cell value class.
     * 
     * @return Cell value class.
     */
    public Class<?> getValueClass()
    {
        return column.getValueClass();
    }

    /**
     * Sets a cell value class.
     * @param valueClass
     */
    public void setValueClass(Class<?> valueClass) throws Exception
    {
        // The inner column builds its own renderer and, when the factory gives one, an editor for
        // this class; that renderer never replaces this object in getRenderer.
        column.setValueClass(valueClass);
    }

    /**
     * Gets a column width.
     * 
     * @return Column width.
     */
    public int getWidth()
    {
        return column.getWidth();
    }

    /**
     * Sets a column width. JavaDoc for "setWidth" of
     * {@link javax.swing.table.TableColumn}
     * 
     * @param int width Sets the TableColumn's width to width.
     */
    public void setWidth(int width)
    {
        column.setWidth(width);
    }

    /**
     * Sets a row datas. JavaDoc for "setValue" of {@link ColumnRenderer}
     */
    public void setRowData(Object value)
    {
        column.setRowData(value);

        //It has to set value, because column renderer is another instance of column.
        super.setRowData(value);
    }

    /**
     * Gets a cell value. JavaDoc for "getValue" of {@link LabelRenderer}
     * @return Cell value.
     */
    public Object getValue()
    {
        return column.getValue();
    }

    /**
     * Gets a internal component render.
     * 
     * @return Internal component render.
     */
    public ColumnRenderer getRenderer()
    {
        // Always this object, never the inner column's renderer, so renderers set on the inner
        // column by setValueClass or add are not what the table receives.
        return this;
    }

    /**
     * Determine if column is editable. It means if to show editing component on
     * row.
     * 
     * @return True if column is editable.
     */
    public boolean isEditable()
    {
        return column.isEditable();
    }

    /**
     * Sets column editable. Implementation of {@link ColumnRenderer} node.
     * @param editable
     */
    public void setEditable(boolean editable)
    {
        column.setEditable(editable);
    }

    /**
     * Initialize a column.
     * @param core
     * @throws XException
     */
    public void init(Core core) throws XException
    {
        // Both parts need the core; the inner column only stores it here, and its getValue,
        // isEditable and setRowData dereference it, so they must not run before init.
        super.init(core);

        column.init(core);
    }

    /**
     * Gets a column cell editor defined with "CellEditor" variable.
     * 
     * @return Column cell editor.
     */
    public TableCellEditor getEditor()
    {
        return column.getEditor();
    }

    /**
     * Sets a cell value.
     * @param value
     */
    public void setValue(Object value)
    {
        // The inner column discards the value, so this call changes nothing.
        column.setValue(value);
    }

    /**
     * Gets a column max width.
     * 
     * @return Column max width.
     */
    public int getMaxWidth()
    {
        return column.getMaxWidth();
    }

    /**
     * Sets a column max width.
     * @param maxWidth
     */
    public void setMaxWidth(int maxWidth)
    {
        column.setMaxWidth(maxWidth);
    }

    /**
     * Gets a column min width.
     * 
     * @return Column min width.
     */
    public int getMinWidth()
    {
        return column.getMinWidth();
    }

    /**
     * Sets a column min width.
     * @param minWidth
     */
    public void setMinWidth(int minWidth)
    {
        column.setMinWidth(minWidth);
    }

    /**
     * Gets a column icon. JavaDoc for "getHeaderIcon" of
     * {@link javax.swing.table.TableColumn}
     * 
     * @return Column icon.
     */
    public Icon getHeaderIcon()
    {
        return column.getHeaderIcon();
    }

    /**
     * Sets a column icon. JavaDoc for "setHeaderIcon" of
     * {@link javax.swing.table.TableColumn}
     * @param headerIcon
     */
    public void setHeaderIcon(Icon headerIcon)
    {
        column.setHeaderIcon(headerIcon);
    }

    public String getEditableExpr()
    {
        return column.getEditableExpr();
    }

    public void setEditableExpr(String editableExpr)
    {
        column.setEditableExpr(editableExpr);
    }

    public void setForwards(String forwards)
    {
        column.setForwards(forwards);
    }

    public void addAction(XAction action)
    {
        column.addAction(action);
    }

    @Override
    public void setScope(String scope) {
        column.setScope(scope);
    }

    public Core getCore()
    {
        // Comes from the inner column's container, not from the core passed to init.
        return column.getCore();
    }

    @Override
    public void add(Object component) throws Exception
    {
        // Children go to the inner column: a TableCellEditor becomes its editor and a
        // TableCellRenderer its renderer, not this one.
        column.add(component);
    }

}
