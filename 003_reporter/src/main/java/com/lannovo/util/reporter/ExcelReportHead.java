package com.lannovo.util.reporter;

/**
 * Esta clase amplia la funcionalidad de {@link ExcelReportCell} indicando
 * propiedades posibles de encontrar en {@link javax.swing.table.TableColumn}.
 * @see ExcelReportCell
 */
public class ExcelReportHead<T> extends ExcelReportCell<T>{
    /**
     * Width that ExcelReportCreator applies to this head's column. It stays 0 until it is set.
     */
    private int columnWidth;

    public ExcelReportHead(T value, int row, int column) {
        super(value, row, column);
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }
}
