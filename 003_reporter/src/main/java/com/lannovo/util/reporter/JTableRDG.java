package com.lannovo.util.reporter;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;

/**
 * Implementación de {@link ReportingDataGetter} que puede obtener la data desde
 * un {@link javax.swing.JTable} y obtener así un archivo MS Excel (.xls) con la
 * información contenida en el "JTable" y algunas características asociadas a las
 * celdas del mismo.<br>
 * Utilizando esta clase y por ejemplo un {@link ExcelReportCreator}, se puede
 * extraer la información de un "JTable" en conjunto de algunos atributos que
 * lo caracteriza <i>(como el color de fondo de las celdas)</i>.
 *
 * @see ExcelReportCreator
 * @see ExcelReportCell
 * @see ExcelReportHead
 */
public class JTableRDG implements ReportingDataGetter{

    /**
     * Tabla de donde se obtiene la información para crear el reporte
     */
    private javax.swing.JTable dataManager;

    /**
     * Número de filas ocupadas por la cabecera de la tabla. (Debería tender a 1)
     */
    private int headerRows = 0;

    /**
     * Column indices to leave out. Later columns move left to fill the gap, and a repeated index
     * has no extra effect.
     */
    private List<Integer> skipedColumns = new ArrayList<Integer>();

    public void skipColumn(int column){
        skipedColumns.add(column);
    }

    /**
     * Only CENTER, LEFT and RIGHT have a match. Any other value, such as LEADING, becomes
     * ALIGN_GENERAL.
     */
    private short convertAlignmentX(int x){
        if (x == JLabel.CENTER)
            return HSSFCellStyle.ALIGN_CENTER;
        if (x == JLabel.LEFT)
            return HSSFCellStyle.ALIGN_LEFT;
        if (x == JLabel.RIGHT)
            return HSSFCellStyle.ALIGN_RIGHT;
        return HSSFCellStyle.ALIGN_GENERAL;
    }

    /**
     * Values other than CENTER and BOTTOM map to top.
     */
    private short convertAlignmentY(int x){
        if (x == JLabel.CENTER)
            return HSSFCellStyle.VERTICAL_CENTER;
        if (x == JLabel.BOTTOM)
            return HSSFCellStyle.VERTICAL_BOTTOM;
        if (x == JLabel.TOP)
            return HSSFCellStyle.VERTICAL_TOP;
        return HSSFCellStyle.VERTICAL_TOP;
    }


    /**
     * Establece los parámetros de la celda que encapsula los valores mostrados
     * en las cabeceras del JTable.
     * @return Lista de celdas con los atributos de las cabeceras
     * del {@link #dataManager}.
     */
    private List<ExcelReportCell> getHeaders()
    {
        List<ExcelReportCell> out = new ArrayList<ExcelReportCell>();
        // Headers follow the table's column model. columnIndex counts table columns and
        // headerIndex counts written columns. For example, skipping 1 of 3 columns writes the
        // headers of columns 0 and 2 at positions 0 and 1.
        java.util.Enumeration<TableColumn> colums = dataManager.getTableHeader().
                getColumnModel().getColumns();
        //número de columnas 'reales'
        int columnIndex = 0;
        //número de columnas en el documento final
        int headerIndex = 0;
        
        while (colums.hasMoreElements())
        {
            TableColumn tableColumn = colums.nextElement();
            
            // columnIndex is incremented even for skipped columns, so columnIndex-1 below is the
            // current column.
            if (skipedColumns.contains(columnIndex++)) continue;

            ExcelReportHead<Object> headerCell = new ExcelReportHead<Object>(
                    tableColumn.getHeaderValue(), 0, headerIndex++);

            // Si existe un renderizador para la cabecera.
            if (dataManager.getTableHeader().getDefaultRenderer() != null)
            {
                // Obtenemos el renderizador para dibujar la cabecera de la
                // columna correspondiente.
                Component headCellRender = dataManager.getTableHeader().
                        getDefaultRenderer().getTableCellRendererComponent(
                        dataManager, tableColumn.getHeaderValue(), false,
                        false, 0, columnIndex-1);
                
                // Queremos saber parámetros del renderizador que se puedan
                // conservar para el documento final
                if (headCellRender != null)
                {
                    if (headCellRender.getBackground() != null)
                        headerCell.setColor(headCellRender.getBackground());
                    
                    if (headCellRender instanceof JLabel) {
                        // The width is integer-divided before the multiplication. For example,
                        // width 75 at font size 12 gives 75/12=6, and 6*512=3072. A font size of 0
                        // would throw ArithmeticException.
                        JLabel headLabel = (JLabel) headCellRender;
                                                
                        // Ajuste del ancho, en base al tamaño de la fuente
                        headerCell.setColumnWidth(
                                tableColumn.getWidth()/headLabel.getFont().getSize()*512);
                        //Alineación horizontal de las cabeceras
                        headerCell.setAlignment(convertAlignmentX(
                                headLabel.getHorizontalAlignment()));
                        //Alineación vertical de las cabeceras
                        headerCell.setVerticalAlignment(convertAlignmentY(
                                headLabel.getVerticalAlignment()));                        
                    }
                }
            }

            out.add(headerCell);
        }
        
        // getData depends on this being set before body rows are numbered.
        this.setHeaderRows(1);
        return out;
    }
    

    @Override
    public java.util.List<com.lannovo.util.reporter.ExcelReportCell> getData() {
        
        // La primera fila contiene las cabeceras.
        List<ExcelReportCell> out = getHeaders();
        TableModel tableModel = this.dataManager.getModel();

        int rowCount = tableModel.getRowCount();
        // Body rows follow the model; columns follow the view, as the headers do. The renderers
        // are asked at the view's indices.
        int columnCount = dataManager.getColumnCount();

        for (int i=0; i < rowCount; i++) {
            int cellIndex = 0;
            for (int z=0; z < columnCount; z++) {

                if (skipedColumns.contains(z)) continue;

                int modelColumn = dataManager.convertColumnIndexToModel(z);
                // The body is shifted below the header. Model row 0 lands on sheet row 1.
                ExcelReportCell bodyCell = new ExcelReportCell(
                        tableModel.getValueAt(i, modelColumn), i+this.getHeaderRows(),
                        cellIndex++);

                int viewRow = dataManager.convertRowIndexToView(i);
                int viewColumn = z;
                // Si existe un renderizador para la celda.
                if (this.dataManager.getCellRenderer(viewRow, viewColumn) != null)
                {
                    // Obtenemos el renderizador para dibujar la celda
                    // correspondiente.
                    Component bodyCellRender = this.dataManager.getCellRenderer(
                            viewRow, viewColumn).getTableCellRendererComponent(this.dataManager,
                            tableModel.getValueAt(i, modelColumn), false, false, viewRow, viewColumn);

                    // Queremos saber parámetros del renderizador que se puedan
                    // conservar para el documento final
                    if (bodyCellRender != null)
                    {
                        if (bodyCellRender.getBackground() != null)
                            bodyCell.setColor(bodyCellRender.getBackground());
                        
                        if (bodyCellRender instanceof JLabel) {
                            JLabel bodyLabel = (JLabel) bodyCellRender;
                            //Alineación horizontal de las celdas
                            bodyCell.setAlignment(convertAlignmentX(
                                    bodyLabel.getHorizontalAlignment()));
                            //Alineación vertical de las celdas
                            bodyCell.setVerticalAlignment(convertAlignmentY(
                                    bodyLabel.getVerticalAlignment()));
                        }
                    }
                }
                
                out.add(bodyCell);
            }
        }
        
        return out;
    }

    /**
     * Dada una tabla de la cual queremos generar un reporte con
     * {@link ExcelReportCreator}, tendremos información de esta tabla
     * cargada en {@link #dataManager}
     * @param table tabla de la cual se generará el reporte
     */
    public JTableRDG(javax.swing.JTable table){
        this.setDataManager(table);
    }

    public JTableRDG() {
    }

    /**
     * Demo with a 7x5 table of doubles row*100+col, for example 302 at row 3, column 2. It is
     * written to a fixed file path.
     */
    public static void main (String... args) {

        Double [][] data = new Double[7][5];
        String [] headers = new String[5];
        for (int col = 0; col < data[0].length; col++){
            headers[col] = "## "+col+" ##";
            for (int row = 0; row < data.length; row++){
                data[row][col] = new Double(row*100+col);
            }
        }
        DefaultTableModel dataModel = new DefaultTableModel(data, headers);
        JTable table = new JTable(dataModel);

        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
        cellRenderer.setBackground(new Color(255,250,220));
        cellRenderer.setAlignmentX(0.8F);
        cellRenderer.setAlignmentY(0.2F);

        table.setDefaultRenderer(Object.class, cellRenderer);


        DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer();
        headerRenderer.setBackground(new Color(200,150,220));
        headerRenderer.setAlignmentX(0.5F);
        headerRenderer.setAlignmentY(0.4F);

        table.getTableHeader().setDefaultRenderer(headerRenderer);


        JTableRDG dataGetter = new JTableRDG(table);

        ExcelReportCreator creator = new ExcelReportCreator();
        File out = new File("/tmp/testDeJTable.doc");

        try {
            creator.create(dataGetter, out);
        } catch (ReportException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();   
        }
    }

    public int getHeaderRows() {
        return headerRows;
    }

    public void setHeaderRows(int headerRows) {
        this.headerRows = headerRows;
    }

    public javax.swing.JTable getDataManager() {
        return dataManager;
    }

    public void setDataManager(javax.swing.JTable dataManager) {
        this.dataManager = dataManager;
    }

}
