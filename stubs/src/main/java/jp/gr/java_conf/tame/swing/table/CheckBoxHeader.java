/*
 * Stand-in for the grouped table header library, which no registry serves: written from its one
 * caller in this project, an item listener that asks the header for its column.
 */
package jp.gr.java_conf.tame.swing.table;

public class CheckBoxHeader {

    private final int column;

    public CheckBoxHeader(int column) {
        this.column = column;
    }

    public int getColumn() {
        return column;
    }
}
