/*
 * Feeds a JasperReports report with the measurements currently visible in a temperature graph and
 * opens the result in a viewer. showReport builds the header parameters from the project and the
 * options, renders the chart as an image, loads a compiled report from the classpath and fills it
 * with a new instance of this data source. The data source walks a sorted snapshot of measurements
 * built by DataSourceIterator. next turns each measurement into up to two rows and records the
 * current row in magnitudeIndex, which getFieldValue reads to choose the value it returns. next
 * must run before any getFieldValue call, because measurement is only set inside next.
 */
package com.lannovo.thermologger;

import com.lannovo.thermologger.components.TemperatureGraph;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Options;
import com.lannovo.thermologger.data.persistence.Project;
import com.lannovo.thermologger.data.persistence.ProjectProbe;
import com.lannovo.util.ThermologgerMessages;
import com.lannovo.xml2java.core.exception.XException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import org.jfree.data.Range;

public class ReportTempDataSource implements JRDataSource {
    private DateFormat timeFormat;
    private ProjectDataManager dataManager;
    private Iterator<Measurement> measurementIterator;
    private Measurement measurement;
    /**
     * Labels returned for the magnitude field, indexed by magnitudeIndex.
     */
    private static final String[] magnitudes = new String[] { "Tª", "F0" };
    /**
     * Starts at -1 so that the first next call moves it to 0 and fetches the first measurement.
     * After that the modulo makes it alternate 0, 1, 0, 1.
     */
    private int magnitudeIndex = -1;
    
    public ReportTempDataSource(TemperatureGraph graph) throws XException {
        this.timeFormat = new TimeFormat();
        this.dataManager = graph.getDataManager();
        // Must follow the dataManager assignment, because the iterator's constructor reads the
        // outer dataManager field.
        measurementIterator = new DataSourceIterator(graph);
    }
    
    // Each measurement yields up to two rows: temperature (index 0) and F0 (index 1), skipping hidden ones
    public boolean next() {
        // Trace for a probe that shows only F0: the index goes from -1 to 0 and the measurement is
        // fetched. isShow(0) is false, so next recurses, the index becomes 1, and isShow(1) is
        // true, so one F0 row is produced. If both are hidden, the recursion returns to 0 and
        // fetches the following measurement.
        magnitudeIndex = (magnitudeIndex + 1) % 2;
        if (magnitudeIndex == 0)
            if (!measurementIterator.hasNext())
                return false;
            else {
                measurement = measurementIterator.next();
                return measurement.getProjectProbe().isShow(magnitudeIndex) ? true : next();
            }
        else 
            if (!measurement.getProjectProbe().isShow(magnitudeIndex))
                return next();
            else
                return true;
    }

    public Object getFieldValue(JRField field) {
        Object result = null;
        // The formats are rebuilt on every call. A digit setting of 2 gives two decimals and any
        // other value gives three. For example, 121.1234 becomes "121.12" with 2 and "121.123"
        // with 3.
        Format temperatureFormat = new DecimalFormat(dataManager.getProject().getFracTemperatureDigit() == 2 ? "0.00" : "0.000");
        Format F0Format = new DecimalFormat(dataManager.getProject().getFracF0Digit() == 2 ? "0.00" : "0.000");

        if ("date".equals(field.getName()))
            result = timeFormat.format(measurement.getDate());
        else if ("time".equals(field.getName())) {
            // Time scale 0 yields a Date built from the offset to the initial measurement date.
            // Any other scale passes the measurement's own date through.
            if (dataManager.getProject().getTimeScale() == 0)
                result = new Date(measurement.getDate().getTime() - dataManager.getInitialMeasurementDate().getTime() - 3600000);
            else 
                result = measurement.getDate();
        } else if ("sensor".equals(field.getName())) {
            // Both strings use JasperReports styled-text markup, where pdfFontName picks the font
            // used in PDF export.
            String name = "<style isBold='true' pdfFontName='Helvetica-Bold'>" + measurement.getProjectProbe().getName() + "</style>";
            String iwire = "<style isItalic='true' pdfFontName='Helvetica-Oblique'>" + measurement.getProjectProbe().getProbe().getOneWireIdentifier() + "</style>";
            // The name format shows only the name and the 1-Wire format only the identifier. Any
            // other value stacks both, separated by the platform line separator.
            if (dataManager.getProject().getReportProbeFormat() == Options.PROBE_FORMAT_NAME)
                result = name;
            else if (dataManager.getProject().getReportProbeFormat() == Options.PROBE_FORMAT_ID_1WIRE)
                result = iwire;
            else
                result = name + System.getProperty("line.separator") + iwire;
        }
        else if ("measure".equals(field.getName()))
            result = magnitudeIndex == 0 ? temperatureFormat.format(measurement.getTemperature()) :
            		"<style isItalic='true' pdfFontName='Helvetica-Oblique'>" + F0Format.format(measurement.getF0value()) + "</style>";
        else if ("temp".equals(field.getName()))
            result = measurement.getTemperature();
        else if ("f0".equals(field.getName()))
            result = measurement.getF0value();
        else if ("magnitude".equals(field.getName()))
            result = magnitudes[magnitudeIndex];
        
        // Field names not matched above come back as null.
        return result;
    }
    
    /**
     * A DateFormat subclass, so that it can serve as timeFormat for the date field while deciding
     * per call between clock time and elapsed time.
     */
    private class TimeFormat extends DateFormat {
		private static final long serialVersionUID = 4660618231411233861L;
		private DateFormat dateFormat;
        private boolean first = false;
        
        public TimeFormat() throws XException {
            super();
            // A 24-hour pattern, so 14:05 prints as "14:05".
            this.dateFormat = new SimpleDateFormat("HH:mm");
        }

        /**
         * Appends to the buffer it receives and returns that same buffer in both branches.
         */
        public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
            // Scale 1 prints the clock time. Any other scale prints the time from the first reading.
            if ((dataManager.getProject().getTimeScale() == 1) || first)
                return dateFormat.format(date, toAppendTo, fieldPosition);
            else 
                return toAppendTo.append(dataManager.getElapsedTime(date));
        }

        @Override
        public Date parse(String source, ParsePosition pos) {
            return null;
        }
    }
    
    public static void showReport(TemperatureGraph graph) throws XException, JRException, IOException  {
        ProjectDataManager dataManager = graph.getDataManager();
        Project project = dataManager.getProject();
        // The pattern comes from the stored options and is used for both the report date and the
        // project date.
        SimpleDateFormat isoPattern = new SimpleDateFormat(Database.getInstance().getOptions().getDateFormat());
            
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // The label parameters are localized messages with a colon appended.
        dataMap.put("companyField", ThermologgerMessages.get("reports.company") + ":");
        dataMap.put("refField", ThermologgerMessages.get("reports.ref") + ":");
        dataMap.put("autoclaveField", ThermologgerMessages.get("reports.autoclave") + ":");
        dataMap.put("tempField", ThermologgerMessages.get("reports.refTem") + ":");
        dataMap.put("dateField", ThermologgerMessages.get("reports.date") + ":");
        dataMap.put("formatField", ThermologgerMessages.get("reports.format") + ":");
        dataMap.put("authorField", ThermologgerMessages.get("reports.author") + ":");
        dataMap.put("coefzField", ThermologgerMessages.get("reports.coefz") + ":");

        dataMap.put("reportDate", isoPattern.format(new Date()));
        dataMap.put("projectTitle", project.getTitle());
        dataMap.put("projectReference", project.getReference());
        dataMap.put("projectDate", isoPattern.format(project.getDate()));
        // Optional project fields that are null are passed as empty strings.
        dataMap.put("projectAuthor", project.getAuthor() != null ? project.getAuthor() : "");
        dataMap.put("projectCompany", project.getCompany() != null ? project.getCompany() : "");
        dataMap.put("projectAutoclave", project.getAutoclave() != null ? project.getAutoclave() : "");
        dataMap.put("projectFormat", project.getFormat() != null ? project.getFormat() : "");

        // One decimal is used here. For example, a reference temperature of 121.11 is shown as
        // "121.1".
        NumberFormat decimalFormat = new DecimalFormat("0.0");
        dataMap.put("projectRefTemp", decimalFormat.format(project.getRefTemp()));
        dataMap.put("projectZCoef", decimalFormat.format(project.getZetaCoef()));
        
        dataMap.put("tempSymbol", dataManager.getProject().getTemperatureSymbol());
        
        // The logo path is passed only when it is set and the file exists. Otherwise the parameter
        // is null.
        if ((Database.getInstance().getOptions().getLogoPath() != null) && new File(Database.getInstance().getOptions().getLogoPath()).exists())
            dataMap.put("iconName", Database.getInstance().getOptions().getLogoPath());
        else
            dataMap.put("iconName", null);
        
        // There are three outcomes. When comments are disabled the value is null. When they are
        // enabled but there are no observations it is "". Otherwise it is a bold localized heading
        // followed by the observation text.
        dataMap.put("projectObservations", project.isReportIncludeComments() 
                ? project.getObservations() != null 
                    ? "<style isBold='true' pdfFontName='Helvetica-Bold'>" + ThermologgerMessages.get("reports.comments") + ": </style>"
                        + project.getObservations()
                    : ""
                : null);
        // The chart is rendered at 640x480 into a BufferedImage that is handed to the report as a
        // parameter.
        dataMap.put("graphImage", graph.getChart().createBufferedImage(640, 480));
        
        InputStream reportStream = null;
        try {
            // The compiled report is read from the classpath. The finally block closes the stream
            // only when it was found.
            reportStream = ReportTempDataSource.class.getResourceAsStream("/thermologger/reports/thermologger_estable.jasper");
            JasperPrint jp = JasperFillManager.fillReport(reportStream, dataMap, new ReportTempDataSource(graph));
            // Passing false keeps the application running when the viewer window is closed.
            JasperViewer.viewReport(jp, false);
        } finally {
            if (reportStream != null)
                reportStream.close();
        }
    }

    /**
     * Copies the matching measurements into a new sorted list when it is built, so later changes
     * to the graph range do not affect a running fill.
     */
    private class DataSourceIterator  implements Iterator<Measurement> {
        private Iterator<Measurement> measurementIterator;
        
        public DataSourceIterator(TemperatureGraph graph) {
            List<Measurement> measurements = new ArrayList<Measurement>();
            // The axis bounds of the graph shown are used as epoch milliseconds. The cast drops
            // any fraction.
            Range domainRange = graph.getPlot().getDomainAxis().getRange();
            Date dateFrom = new Date((long)domainRange.getLowerBound());
            Date dateTo = new Date((long)domainRange.getUpperBound());
            // Only sensors that show F0 or temperature contribute. Both range bounds are
            // inclusive: with bounds 1000 and 5000, readings at exactly 1000 and 5000 are kept.
            for (Map.Entry<ProjectProbe, List<Measurement>> sensor : dataManager.getSensorMeasurements().entrySet())
                if (sensor.getKey().isShowF0() || sensor.getKey().isShowTemperature()) {
                    List<Measurement> measurementsIn = sensor.getValue();
                    for (Measurement measurement : measurementsIn)
                        if (dateFrom.compareTo(measurement.getDate()) <= 0 && dateTo.compareTo(measurement.getDate()) >= 0)
                            measurements.add(measurement);
                }
            
            // Sorting by probe name and then by date groups the rows per probe in chronological
            // order. Probes that share a name have their readings interleaved by date.
            Collections.sort(measurements, new Comparator<Measurement>() {
                    public int compare(Measurement o1, Measurement o2) {
                        int result = o1.getProjectProbe().getName().compareTo(o2.getProjectProbe().getName());
                        if (result == 0)
                            result = o1.getDate().compareTo(o2.getDate());
                        return result;
                    }
                });
            measurementIterator = measurements.iterator();
        }
        
        public boolean hasNext() {
            return measurementIterator.hasNext();
        }

        public Measurement next() {
            return measurementIterator.next();
        }

        public void remove() {
            // Removes the element from the sorted copy, not from the dataManager lists it was
            // copied from.
            measurementIterator.remove();
        }
    }
}
