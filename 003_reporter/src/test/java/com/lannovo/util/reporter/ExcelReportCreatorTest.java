/*
 * Tests that ExcelReportCreator turns what a ReportingDataGetter yields into an Excel sheet: each
 * case writes through create into memory, reads the bytes back as an HSSF workbook and checks its
 * first sheet. The cases cover a JTable read through JTableRDG (view column order, renderer
 * alignment and background, one creator used twice), a 10000-by-7 grid of cells, and a head cell
 * two columns wide that must become one merged region.
 */
package com.lannovo.util.reporter;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class ExcelReportCreatorTest {

    private static HSSFSheet write(ReportingDataGetter getter) throws Exception {
        return write(new ExcelReportCreator(), getter);
    }

    /**
     * Round-trips through a byte array, so the assertions read the workbook as parsed from the
     * written bytes; only the first sheet is returned.
     */
    private static HSSFSheet write(ExcelReportCreator creator, ReportingDataGetter getter) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        creator.create(getter, out);
        return new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
    }

    /**
     * Resolves the fill foreground index of the cell's style through the workbook's custom palette
     * to its RGB triplet, so a colour is compared by value rather than by palette index.
     */
    private static short[] colour(HSSFCell cell) {
        return cell.getSheet().getWorkbook().getCustomPalette()
                .getColor(cell.getCellStyle().getFillForegroundColor()).getTriplet();
    }

    @Test
    @SuppressWarnings("deprecation")
    public void tableIsWrittenWithValuesColoursAndAlignment() throws Exception {
        JTable table = new JTable(new DefaultTableModel(new Object[][] { { 1.5, "a" }, { 2.5, "b" } },
                new Object[] { "number", "text" }));
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setBackground(new Color(255, 250, 220));
        renderer.setHorizontalAlignment(JLabel.RIGHT);
        table.getColumnModel().getColumn(0).setCellRenderer(renderer);
        // the view shows the columns the other way round: the sheet too, each with its renderer
        table.moveColumn(1, 0);
        ExcelReportCreator creator = new ExcelReportCreator();
        write(creator, new JTableRDG(table));

        HSSFSheet sheet = write(creator, new JTableRDG(table));

        assertEquals("text", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("a", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals(2.5, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
        // After the move, column 1 shows the model's first column, the one given the
        // right-aligned, coloured renderer; its value in this row is 1.5.
        HSSFCell cell = sheet.getRow(1).getCell(1);
        assertEquals(HSSFCellStyle.ALIGN_RIGHT, cell.getCellStyle().getAlignment());
        // a second sheet of the same creator has the colours too
        assertEquals(Arrays.toString(new short[] { 255, 250, 220 }), Arrays.toString(colour(cell)));
    }

    @Test
    public void reportOfManyCellsInFewerRowsIsWritten() throws Exception {
        final java.util.List<ExcelReportCell> cells = new java.util.ArrayList<ExcelReportCell>();
        for (int row = 0; row < 10000; row++) {
            for (int column = 0; column < 7; column++) {
                // Each cell's value is its own row number, so the last cell checked below must
                // read 9999.
                cells.add(new ExcelReportCell<Integer>(row, row, column));
            }
        }

        HSSFSheet sheet = write(new ReportingDataGetter() {
            public java.util.List<ExcelReportCell> getData() {
                return cells;
            }
        });

        assertEquals(9999, sheet.getRow(9999).getCell(6).getNumericCellValue(), 0);
    }

    @Test
    public void wideHeadCellIsMerged() throws Exception {
        // Starting at column 1 with width 2, the merged region must span columns 1 to 2, and the
        // value sits in its first cell.
        final ExcelReportCell<String> head = new ExcelReportCell<String>("probe", 0, 1);
        head.setWidth(2);

        HSSFSheet sheet = write(new ReportingDataGetter() {
            public java.util.List<ExcelReportCell> getData() {
                return Arrays.<ExcelReportCell>asList(head);
            }
        });

        assertEquals(1, sheet.getNumMergedRegions());
        assertEquals(1, sheet.getMergedRegion(0).getFirstColumn());
        assertEquals(2, sheet.getMergedRegion(0).getLastColumn());
        assertEquals("probe", sheet.getRow(0).getCell(1).getStringCellValue());
    }
}
