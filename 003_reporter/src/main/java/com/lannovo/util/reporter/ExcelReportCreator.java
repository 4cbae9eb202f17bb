package com.lannovo.util.reporter;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

/**
 * Creador de reportes.<br>
 * Permite generar documentos de MS Excel (.xls) a partir de
 * {@link ReportingDataGetter} que suministre data.
 */
@SuppressWarnings("deprecation")
public class ExcelReportCreator implements ReportCreator {
    
    private final static Logger logger = Logger.getLogger(ExcelReportCreator.class);
    
    /**
     * An .xls sheet holds at most 65536 rows. create() refuses data whose cells reach further.
     */
    private final static int _MAX_ROWS = 65536;
    
    private HSSFWorkbook wb = null;         // Archivo xls
    private HSSFSheet sheet = null;         // Hoja del xls
    private HSSFRow row = null;             // Fila actual
    private HSSFPalette palette;            // Paleta para colores de celda
    /**
     * Maps an RGB value to the palette index it was given. Each new colour takes the next index,
     * starting at 8.
     */
    private HashMap<Integer, Short> colorMap = new HashMap<Integer, Short>();
    /**
     * The styles of the current workbook by their settings, so that cells alike share one: a
     * workbook holds about 4000 styles.
     */
    private Map<String, HSSFCellStyle> styles = new HashMap<String, HSSFCellStyle>();
    private String template = null;         // Plantilla para el reporte
    
    /**
     * Explicit widths by column index. A later call for the same column replaces the earlier
     * value. All widths are applied only after every cell has been inserted.
     */
    private Map<Short, Short> columnWidths = null;
    /**
     * A value of -1, or any value outside 0..Short.MAX_VALUE, leaves the sheet's default width
     * unchanged.
     */
    private int defaultColumnWidth = -1;
    
    
    public ExcelReportCreator(){
        columnWidths = new HashMap<Short, Short>();
    }
    
    /**
     * Retorna el ancho de todas las columnas que no se especifiquen lo contrario
     * en {@link #setColumnWidth(int, int)}.
     * Por defecto el valor es -1, para este valor no se altera el ancho de
     * columnas que no se especifiquen.
     * @return Ancho de las cabeceras columnas no especificadas
     */
    public int getDefaultColumnWidth(){
        return defaultColumnWidth;
    }
    
    /**
     * Establece el ancho para todas las columnas excepto las que se modifiquen
     * con {@link #setColumnWidth(int, int)}.
     * @param defaultColumnWidth ancho de todas las columnas excepto las que se
     * especifiquen con {@link #setColumnWidth(int, int)}.
     */
    public void setDefaultColumnWidth(int defaultColumnWidth) {
        this.defaultColumnWidth = defaultColumnWidth;
    }
    
    /**
     * Establece el ancho de una columna determinada
     * @param column columna a establecer
     * @param width ancho de columna a establecer
     */
    public void setColumnWidth(int column, int width){
        // Out-of-range values are ignored, so the casts to short below cannot wrap.
        if (column > Short.MAX_VALUE || column < 0 || width > Short.MAX_VALUE || width < 0) return;
        columnWidths.put((short)column, (short)width);
    }
    
    /**
     * Reuses a row that already exists, for example one from a template, instead of replacing it.
     * The result is left in the row field for insertCell.
     */
    private void getRow(int i){
        HSSFRow row = sheet.getRow(i);
        if (row == null)
            row = sheet.createRow(i);
        
        this.row = row;
    }
    
    private void insertCell(ExcelReportCell cellData) throws ReportException{
        
        HSSFCell cell = null;
        HSSFCellStyle style = null;
        
        try{
            
            // Head cells register their column width here. A head whose width was never set
            // registers 0.
            if (cellData instanceof ExcelReportHead){
		ExcelReportHead cellDataHead = (ExcelReportHead)cellData;
		setColumnWidth(cellDataHead.getColumn(),cellDataHead.getColumnWidth());
	    }

            getRow(cellData.getRow());

            // Si el dato debe abarcar más de un registro se lo indicamos.
            if (cellData.getWidth() > 1 || cellData.getHeight() > 1) {
                // Merges the block the cell spans. For example, column 2 with width 3 and row 5
                // with height 2 covers columns 2..4 and rows 5..6.
                Region region = new Region();
                region.setColumnFrom((short) cellData.getColumn());
                region.setColumnTo((short) (cellData.getColumn()+cellData.getWidth()-1));
                region.setRowFrom(row.getRowNum());
                if (cellData.getHeight() > 1)
                    region.setRowTo((short)(cellData.getRow() + cellData.getHeight()-1));
                else {
                    region.setRowTo(row.getRowNum());
                }
                sheet.addMergedRegion(region);
            }

            // Obtenemos la celda.
            cell = row.getCell((short) cellData.getColumn());
            if (cell == null)
                cell = row.createCell((short) cellData.getColumn());

            String styleKey = (cellData.getColor() == null ? "" : cellData.getColor().getRGB()) + "/"
                    + cellData.getAlignment() + "/" + cellData.getVerticalAlignment() + "/" + cellData.getDataFormat();
            style = styles.get(styleKey);
            if (style == null) {
                style = wb.createCellStyle();
                styles.put(styleKey, style);
            }

            // Color de la celda
            if (cellData.getColor() != null){
                // Without a solid fill pattern the foreground colour is not painted.
                style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
                //Si el color ya está mapeado simplemente se usa, sino se define
                //en la paleta como un nuevo color
                if (colorMap.containsKey(cellData.getColor().getRGB()))
                    style.setFillForegroundColor(colorMap.get(cellData.getColor().getRGB()));
                else {
                    java.awt.Color color = cellData.getColor();
                    // colorMap.size() is read before the put, so the palette slot, the style and
                    // the map all get the same index. For example, with two colours already mapped
                    // the new one goes to 10. The put must stay last.
                    palette.setColorAtIndex(
                            (short)(8+colorMap.size()),
                            (byte)color.getRed(),
                            (byte)color.getGreen(),
                            (byte)color.getBlue());
                    style.setFillForegroundColor(
                            (short)(8+colorMap.size()));
                    colorMap.put(cellData.getColor().getRGB(), 
                            (short)(8+colorMap.size()));
                }
            }

            //Alineación horizontal
            if (cellData.getAlignment() >= 0 &&
                    cellData.getAlignment() <= 6)
                style.setAlignment(cellData.getAlignment());

            //Alineación vertical
            if (cellData.getVerticalAlignment() >= 0 &&
                    cellData.getVerticalAlignment() <= 3)
                style.setVerticalAlignment(cellData.getVerticalAlignment());

            // format
            if (cellData.getDataFormat() != null){
                // getFormat returns the index of the format string and registers the string if it
                // is new.
                HSSFDataFormat dataFormat = wb.createDataFormat();
                style.setDataFormat(dataFormat.getFormat(cellData.getDataFormat()));
            }

            //Valor de la celda
            if (cellData.getValue() != null) {
                // Numbers are stored as double. Types not listed are written as their toString()
                // text.
                java.lang.Object value = cellData.getValue(); 
                if (value instanceof java.lang.Number)
                    cell.setCellValue(((java.lang.Number)value).doubleValue());
                else if (value instanceof java.lang.String)
                    cell.setCellValue(new HSSFRichTextString((String)value));
                else if (value instanceof java.lang.Boolean)
                    cell.setCellValue(((java.lang.Boolean)value).booleanValue());
                else if (value instanceof java.util.Date)
                    cell.setCellValue((java.util.Date)value);
                else
                    cell.setCellValue(
                            new HSSFRichTextString(value.toString()));
            }

            if (style != null)
                cell.setCellStyle(style);
        }
        catch (java.lang.Exception e) {
            // Any failure while building the cell reaches callers only as a ReportException.
            throw new ReportException(e);
        }
    }

    
    @Override
    public void create(ReportingDataGetter getter, java.io.OutputStream output) 
            throws ReportException, java.io.IOException {
        
        logger.info("Generando informe ...");
        java.util.List<ExcelReportCell> data = getter.getData();
    
        try {
            // The template name is resolved with Class.getResourceAsStream, so it is relative to
            // this class's package unless it starts with '/'.
            if (template != null) {
                org.apache.poi.poifs.filesystem.POIFSFileSystem fs =
                    new org.apache.poi.poifs.filesystem.POIFSFileSystem(
                        this.getClass().getResourceAsStream(template));
                wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook(fs);
            } else
                wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
            
            // The palette and styles belong to the workbook just built, so they must be taken
            // again on every create call.
            palette = wb.getCustomPalette();
            colorMap.clear();
            styles.clear();
        } catch (java.lang.Exception e) {
            throw new ReportException(e);
        }
            
        int currentSheet = 0;
        
        // A template's first sheet is filled in place. Without a template a new sheet is added.
        if (wb.getNumberOfSheets() > currentSheet)
            sheet = wb.getSheetAt(currentSheet);
        else
            sheet = wb.createSheet();
            
        if (getDefaultColumnWidth() >= 0 && getDefaultColumnWidth() <= Short.MAX_VALUE)
            sheet.setDefaultColumnWidth((short)getDefaultColumnWidth());
            
        row = null;

        // Throws before any cell is written when the cells reach past row 65535. currentSheet
        // stays 0, so only one sheet is ever filled.
        int rows = 0;
        for (ExcelReportCell cell : data)
            rows = Math.max(rows, cell.getRow() + cell.getHeight());
        if (rows > (currentSheet+1) * _MAX_ROWS)
            throw new ReportException("El número de registros excede el "+
                    "máximo permitido por MS Excel. No se guardarán todos "+
                    "los datos en el informe.");
        
        for (ExcelReportCell cell : data)
            insertCell(cell);
        
        // Runs after insertCell so that widths from head cells are included. POI expects these
        // widths in 1/256 of a character.
        for (Map.Entry<Short, Short> columnWidth : columnWidths.entrySet())
            sheet.setColumnWidth(columnWidth.getKey(), columnWidth.getValue());
        
        
        //
        // Escribimos el libro en el flujo de salida.
        //
        try {
            wb.write(output);
        } catch (java.lang.Exception e) {
            throw new ReportException(e);
        }
        finally {
            // The caller's stream is closed even when writing fails.
            output.close();
        }
        logger.info("Informe generado satisfactoriamente.");
    }
    
    
    /*
     * Genera un reporte a partir de una lista de datos en formato de reporte
     * pero los escribe en un archivo.
     */
    public void create(ReportingDataGetter getter, java.io.File out) 
            throws ReportException, java.io.IOException {
        
        // The stream is closed by create(getter, output).
        java.io.FileOutputStream output = new java.io.FileOutputStream(out);
        this.create(getter, output);
    }
    
        
    /**
     * Obtiene el archivo que se está usando como plantilla para elaborar el
     * informe.
     * @return Archivo utilizado como plantilla.
     */
    public java.lang.String getTemplate() {
        return template;
    }
    
    /**
     * Establece un archivo que que se usará como plantilla para elaborar el
     * informe. Por defecto no se utiliza ninguna plantilla y se crea el 
     * informe a cero.
     * @param template Nombre del archivo de la plantilla para el informe.
     */
    public void setTemplate(String template) {
        this.template = template;
    }
    
}
