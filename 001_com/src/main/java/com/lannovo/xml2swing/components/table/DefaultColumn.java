package com.lannovo.xml2swing.components.table;

import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.DefaultContainer;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.CoreContainer;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2java.interfaces.XComponent;
import com.lannovo.xml2swing.components.table.editor.TableCellEditorFactory;
import com.lannovo.xml2swing.components.table.renderer.ColumnRenderer;
import com.lannovo.xml2swing.components.table.renderer.TableCellRendererFactory;

import javax.el.ValueExpression;
import javax.swing.Icon;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Default implementation of the {@link Column} interface for columns in tables. Simple
 * display a text of cell value.
 *
 */
public class DefaultColumn implements Column, XComponent
{

    private static final long serialVersionUID = 7475185104376409985L;

    private String label = "";

    /**
     * Non-null by default, so getValue compiles an expression on its first call unless this is set
     * to null.
     */
    private String valueExpr = "";

    private ValueExpression valueEL;

    private String editableExpr;

    private ValueExpression editableEL;

    private Class<?> valueClass = Object.class;

    private int width = -1;

    private int minWidth = -1;

    private int maxWidth = -1;

    private TableCellRenderer renderer;

    private TableCellEditor editor;

    private boolean editable = false;

    private Icon headerIcon;

    /**
     * Holds name, scope, forwards, actions and added children on behalf of this column.
     */
    private DefaultContainer container = new DefaultContainer(this);

    /**
     * Set only by init and not serialized; before init, setRowData throws, getValue throws while
     * its expression is uncompiled, and isEditable throws when editableExpr is set.
     */
    private transient Core core;

    /**
     * Gets a column label.
     * @return Column label.
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Sets a column label.
     * @param label
     */
    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getValueExpr()
    {
        return valueExpr;
    }

    public void setValueExpr(String value) throws Exception
    {
        valueExpr = value;
    }

    /**
     * Gets a cell value class.
     * 
     * @return Cell value class.
     */
    public Class<?> getValueClass()
    {
        return valueClass;
    }

    /**
     * Sets a cell value class.
     * @param valueClass
     */
    public void setValueClass(Class<?> valueClass) throws Exception
    {

        this.valueClass = valueClass;

        // The renderer is replaced even if one was set earlier. The editor goes through add, so it
        // also updates editable and, if it is itself a TableCellRenderer, overrides the renderer
        // just made.
        setRenderer(new TableCellRendererFactory()
                .createObjectByValueClass(valueClass));

        TableCellEditor editor = new TableCellEditorFactory()
                .createObjectByValueClass(valueClass);

        if (editor != null)
            add(editor);

    }

    /**
     * Sets a cell value class by string class name.
     * @param valueClassName Name of class.
     * @throws Exception
     */
    public void setValueClassName(String valueClassName) throws Exception
    {
        // Class.forName throws ClassNotFoundException for an unknown name, leaving the column
        // unchanged.
        setValueClass(Class.forName(valueClassName));
    }

    /**
     * Gets a column width.
     * 
     * @return Column width.
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * Sets a column width. See "setWidth" of {@link TableColumn}
     * @param width
     */
    public void setWidth(int width)
    {
        this.width = width;
    }

    /**
     * Sets a row datas. See "setValue" of {@link ColumnRenderer}
     */
    public void setRowData(Object rowData)
    {
        // The shared evaluator variable "row" must be set before getValue or isEditable so
        // expressions see this row's data.
        core.getElEvaluator().setVariable("row", rowData);

        if (renderer != null)
        {
            // Only ColumnRenderer renderers receive the row; other renderers are left as they are.
            if (renderer instanceof ColumnRenderer)
                ((ColumnRenderer) renderer).setRowData(rowData);
        }
    }

    /**
     * Gets a cell value. See "getValue" of {@link LabelRenderer}
     * @return Cell value.
     */
    public Object getValue()
    {
        // Compiled once and cached: changing valueExpr after the first call has no effect. A null
        // valueExpr gives a null value.
        if (valueExpr != null && valueEL == null)
            valueEL = core.getElEvaluator().createValueExpression(valueExpr,
                    valueClass);

        return valueEL == null ? null : valueEL.getValue(core.getElEvaluator()
                .getContext());
    }

    /**
     * Initializes a column.
     * @param core Parent core.
     * @throws XException
     */
    public void init(Core core) throws XException
    {
        this.core = core;

        // A renderer carrying its own core gets that core initialised; the core passed in is only
        // stored.
        if (renderer instanceof CoreContainer)
            ((CoreContainer) renderer).getCore().init();
    }

    /**
     * Gets a column cell renderer defined with "Renderer" variable.
     * 
     * @return Column cell renderer.
     */
    public TableCellRenderer getRenderer()
    {
        return renderer;
    }

    /**
     * Sets a column cell renderer defined with "Renderer" variable.
     * @param renderer Column renderer.
     */
    public void setRenderer(TableCellRenderer renderer)
    {
        this.renderer = renderer;
    }

    /**
     * Determine if column is editable. It means if to show editing component on
     * row.
     * 
     * @return True if column is editable.
     */
    public boolean isEditable()
    {
        // Compiled once as Boolean; while an editableExpr is set, it decides and the editable flag
        // is ignored.
        if (editableExpr != null && editableEL == null)
            editableEL = core.getElEvaluator().createValueExpression(
                    editableExpr, Boolean.class);

        return (Boolean) (editableEL == null ? editable : editableEL.getValue(core
                .getElEvaluator().getContext()));
    }

    /**
     * Sets column editable. Implementation of {@link DefaultColumnRenderer}
     * node.
     * @param editable
     */
    public void setEditable(boolean editable)
    {
        this.editable = editable;
    }

    /**
     * Gets a column cell editor defined with "CellEditor" variable.
     * 
     * @return Column cell editor.
     */
    public TableCellEditor getEditor()
    {
        return editor;
    }

    /**
     * Sets a column cell value. Setting value from users is not allowed.
     * @param value
     */
    public void setValue(Object value)
    {
    }

    /**
     * Gets a column min width.
     * 
     * @return Column min width.
     */
    public int getMinWidth()
    {
        return minWidth;
    }

    /**
     * Sets a column min width.
     * @param minWidth
     */
    public void setMinWidth(int minWidth)
    {
        this.minWidth = minWidth;
    }

    /**
     * Gets a column max width.
     * 
     * @return Column max width.
     */
    public int getMaxWidth()
    {
        return maxWidth;
    }

    /**
     * Sets a column max width.
     * @param maxWidth
     */
    public void setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
    }

    /**
     * Gets a column icon. See "getHeaderIcon" of {@link TableColumn}
     * 
     * @return Column icon.
     */
    public Icon getHeaderIcon()
    {
        return headerIcon;
    }

    /**
     * Sets a column icon. See "setHeaderIcon" of {@link TableColumn}
     * @param headerIcon
     */
    public void setHeaderIcon(Icon headerIcon)
    {
        this.headerIcon = headerIcon;
    }

    public void setForwards(String forwards)
    {
        container.setForwards(forwards);
    }

    public void addAction(XAction action)
    {
        container.addAction(action);
    }

    @Override
    public void setScope(String scope) {
        container.setScope(scope);
    }

    public Core getCore()
    {
        return container.getCore();
    }

    public String getName()
    {
        return container.getName();
    }

    public void setName(String name)
    {
        container.setName(name);
    }

    @Override
    public void add(Object component) throws Exception
    {
        // Null children are ignored.
        if (component != null)
        {
            container.add(component);

            if (component instanceof TableCellEditor)
            {
                editor = (TableCellEditor) component;
                // An editor makes the column editable only when no editableExpr is set; otherwise
                // the expression still decides in isEditable.
                editable = editableExpr == null;
            }

            // Not else-if: a component that is both editor and renderer fills both roles.
            if (component instanceof TableCellRenderer)
                setRenderer((TableCellRenderer) component);
        }
    }

    public String getEditableExpr()
    {
        return editableExpr;
    }

    public void setEditableExpr(String editableExpr)
    {
        this.editableExpr = editableExpr;
    }

}
