/*
 * Stand-in for the grouped table header library, which no registry serves: written from the
 * callers in this project. A titled group of table columns, painted by GroupableTableHeader as
 * one cell above its columns' headers.
 */
package jp.gr.java_conf.tame.swing.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

public class ColumnGroup {

    private final String text;

    private final List<TableColumn> columns = new ArrayList<TableColumn>();

    public ColumnGroup(String text) {
        this.text = text;
    }

    public void add(TableColumn column) {
        columns.add(column);
    }

    String getText() {
        return text;
    }

    boolean contains(TableColumn column) {
        return columns.contains(column);
    }
}
