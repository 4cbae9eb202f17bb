/*
 * Stand-in for the grouped table header library, which no registry serves: written from the
 * callers in this project. A table header that paints each ColumnGroup as one cell spanning its
 * columns, above those columns' own headers; columns outside any group take the full height.
 */
package jp.gr.java_conf.tame.swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class GroupableTableHeader extends javax.swing.table.JTableHeader {

    private static final long serialVersionUID = 1L;

    private final List<ColumnGroup> columnGroups = new ArrayList<ColumnGroup>();

    public GroupableTableHeader(TableColumnModel model) {
        super(model);
        setReorderingAllowed(false);
    }

    @Override
    public void updateUI() {
        setUI(new GroupableTableHeaderUI());
    }

    public void addColumnGroup(ColumnGroup group) {
        columnGroups.add(group);
    }

    /** The last group added that holds the column, or null. */
    ColumnGroup getColumnGroup(TableColumn column) {
        // Each column gets at most one group here, the last one added, so the header is never more
        // than two rows high. The library's header lets groups nest inside groups and paints one
        // row for each level.
        for (int i = columnGroups.size() - 1; i >= 0; i--) {
            if (columnGroups.get(i).contains(column)) {
                return columnGroups.get(i);
            }
        }
        return null;
    }

    private class GroupableTableHeaderUI extends BasicTableHeaderUI {

        private int rowHeight() {
            int height = 0;
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                TableColumn column = columnModel.getColumn(i);
                Component c = renderer(column).getTableCellRendererComponent(table,
                        column.getHeaderValue(), false, false, -1, i);
                height = Math.max(height, c.getPreferredSize().height);
            }
            return height;
        }

        private TableCellRenderer renderer(TableColumn column) {
            return column.getHeaderRenderer() != null ? column.getHeaderRenderer()
                    : getDefaultRenderer();
        }

        private boolean grouped() {
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                if (getColumnGroup(columnModel.getColumn(i)) != null) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Dimension getPreferredSize(JComponent c) {
            long width = 0;
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                width += columnModel.getColumn(i).getPreferredWidth();
            }
            return new Dimension((int) width, rowHeight() * (grouped() ? 2 : 1));
        }

        @Override
        public void paint(Graphics g, JComponent c) {
            int rowHeight = rowHeight();
            boolean grouped = grouped();
            int x = 0;
            ColumnGroup painted = null;
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                TableColumn column = columnModel.getColumn(i);
                int width = column.getWidth();
                ColumnGroup group = getColumnGroup(column);
                int top = 0;
                if (group != null) {
                    top = rowHeight;
                    if (group != painted) {
                        int groupWidth = 0;
                        for (int j = i; j < columnModel.getColumnCount()
                                && getColumnGroup(columnModel.getColumn(j)) == group; j++) {
                            groupWidth += columnModel.getColumn(j).getWidth();
                        }
                        paintCell(g, getDefaultRenderer(), group.getText(), i,
                                new Rectangle(x, 0, groupWidth, rowHeight));
                        painted = group;
                    }
                }
                int height = grouped ? rowHeight * 2 - top : getHeight();
                paintCell(g, renderer(column), column.getHeaderValue(), i,
                        new Rectangle(x, top, width, height));
                x += width;
            }
        }

        private void paintCell(Graphics g, TableCellRenderer renderer, Object value, int column,
                Rectangle r) {
            Component c = renderer.getTableCellRendererComponent(table, value, false, false, -1,
                    column);
            rendererPane.paintComponent(g, c, header, r.x, r.y, r.width, r.height, true);
        }
    }
}
