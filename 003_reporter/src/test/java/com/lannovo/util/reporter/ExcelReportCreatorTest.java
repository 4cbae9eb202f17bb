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
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ExcelReportCreator().create(getter, out);
        return new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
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
        // the view shows the columns the other way round: cells keep their own column's renderer
        table.moveColumn(1, 0);

        HSSFSheet sheet = write(new JTableRDG(table));

        assertEquals(1.5, sheet.getRow(1).getCell(0).getNumericCellValue(), 0);
        assertEquals("b", sheet.getRow(2).getCell(1).getStringCellValue());
        HSSFCell cell = sheet.getRow(1).getCell(0);
        assertEquals(HSSFCellStyle.ALIGN_RIGHT, cell.getCellStyle().getAlignment());
        short[] rgb = sheet.getWorkbook().getCustomPalette()
                .getColor(cell.getCellStyle().getFillForegroundColor()).getTriplet();
        assertEquals(Arrays.toString(new short[] { 255, 250, 220 }), Arrays.toString(rgb));
    }

    @Test
    public void wideHeadCellIsMerged() throws Exception {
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
