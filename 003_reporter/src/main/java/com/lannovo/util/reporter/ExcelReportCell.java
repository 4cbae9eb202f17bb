package com.lannovo.util.reporter;

import java.awt.Color;

/**
 * Una celda del informe: su valor, su posición y su aspecto.
 * Una alineación de -1 deja la del libro.
 */
public class ExcelReportCell<T> {

    private T value;
    private int row;
    private int column;
    private int width = 1;
    private Color color;
    private short alignment = -1;
    private short verticalAlignment = -1;

    public ExcelReportCell(T value, int row, int column) {
        this.value = value;
        this.row = row;
        this.column = column;
    }

    public T getValue() {
        return value;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /** Cells span a single row. */
    public int getHeight() {
        return 1;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public short getAlignment() {
        return alignment;
    }

    public void setAlignment(short alignment) {
        this.alignment = alignment;
    }

    public short getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(short verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    /** No cell sets a number format: the workbook's applies. */
    public String getDataFormat() {
        return null;
    }

}
