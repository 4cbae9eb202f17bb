package com.lannovo.util.reporter;

/**
 * Esta clase provee la información a procesar para general el reporte
 * indicado por el generador respectivo.
 */
public interface ReportingDataGetter {
    /**
     * Returns the cells to write. Each cell carries its own row and column.
     */
    public java.util.List<ExcelReportCell> getData();
}
