/*
 * Draws a calibration chart that plots, for each active temperature probe with corrections, the
 * recorded error against measured temperature as points, plus the probe's computed error line
 * across a padded temperature range. refresh rebuilds the whole chart from the data manager; it
 * runs from setDataManager and whenever the "refresh_graph" or "options_changed" action fires on
 * the core taken from the embedded SwingContainer. The points layer and the lines layer share
 * arrays indexed by ERROR_POINTS and ERROR_LINES for datasets, renderers, strokes, series and
 * counters. Tool tips format the x value through the inner DateFormat, and the cursor methods turn
 * the plot's domain crosshair into times based on the initial measurement date.
 */
package com.lannovo.thermologger.components;

import com.lannovo.thermologger.Database;
import com.lannovo.thermologger.ProjectDataManager;
import com.lannovo.thermologger.data.persistence.Correction;
import com.lannovo.thermologger.data.persistence.ProjectProbe;
import com.lannovo.util.ThermologgerMessages;
import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SwingComponent;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class ErrorGraph extends JPanel implements SwingComponent {

	private static final long serialVersionUID = -1130223647407937794L;
	
	/**
	 * Layer indices, used both as the plot's dataset and renderer slots and as positions in the
	 * two-element arrays built in refresh.
	 */
	private static final int ERROR_POINTS = 0;
	private static final int ERROR_LINES = 1;
	
	/**
	 * Source of probes, corrections, project settings and the initial measurement date; refresh
	 * and both actions dereference it, so setDataManager must run before any of them.
	 */
	private ProjectDataManager dataManager;
	private ChartPanel chartPanel;
	private SwingContainer container;
	/**
	 * Replaced by each refresh that draws a chart and null until the first one; the cursor-time
	 * methods read its crosshair.
	 */
	private XYPlot plot;
	/**
	 * Assigned only when an initial measurement date exists, otherwise it keeps its previous value
	 * (null at start), and refresh passes whatever it holds to the tool tip generator.
	 */
	private DateFormat toolTipDateFormat;
	
	public ErrorGraph() throws XException {
		chartPanel = new ChartPanel(null);
		chartPanel.setPreferredSize(new Dimension(400, 300));
		chartPanel.setMinimumSize(new Dimension(400, 300));
		chartPanel.setSize(new Dimension(400, 300));
		chartPanel.setDisplayToolTips(true);
		setLayout(new BorderLayout());
		add(chartPanel, BorderLayout.CENTER);
		
        // The container must exist before the getCore calls below, since the core is obtained
        // through it.
        container = new SwingContainer(this);
        
        getCore().addAction(new AbstractAction("refresh_graph") {
			private static final long serialVersionUID = 2468038403725376545L;
			@Override
			public Object execute(Event e, Object param) throws XException {
				ErrorGraph.this.refresh();
				return null;
			}
        });
        
        // The date pattern is read when ToolTipDateFormat is constructed, so the formatter is
        // rebuilt before redrawing.
        getCore().addAction(new AbstractAction("options_changed") {
			private static final long serialVersionUID = -5313913044884711700L;
			@Override
			public Object execute(Event e, Object param) throws XException {
				if (dataManager.getInitialMeasurementDate() != null)
					toolTipDateFormat = new ToolTipDateFormat();
				ErrorGraph.this.refresh();
				return null;
			}
        });
	}
	
	public void refresh() throws XException {
		List<ProjectProbe> probes = dataManager.getActiveTempProjectProbes();
        // A chart is drawn only when the manager reports corrections and there is at least one
        // active probe; otherwise the panel is hidden and zooming is turned off.
        if (dataManager.getCorrectionCount() > 0 && probes.size() > 0) {
        	// Copy array list so we do not mess up the order in the table
        	List<ProjectProbe> sortedProbes = new ArrayList<ProjectProbe>();
        	for(ProjectProbe projectProbe : probes) {
        		sortedProbes.add(projectProbe);
        	}
        	// Sorting by name fixes the order in which series are added, and so each probe's
        	// series index; names must be non-null or compareTo throws.
        	Collections.sort(sortedProbes, new Comparator<ProjectProbe>() {
				@Override
				public int compare(ProjectProbe o1, ProjectProbe o2) {
					return o1.getName().compareTo(o2.getName());
				}
			});
        	
        	// Create the tool tip decorator in case it is needed
        	if (dataManager.getInitialMeasurementDate() != null)
    			toolTipDateFormat = new ToolTipDateFormat();
        	
        	// The points collection is handed to the chart factory; both collections are then
        	// attached at their own layer index in the loop below.
        	XYSeriesCollection[] xyDataset = new XYSeriesCollection[] { new XYSeriesCollection(), new XYSeriesCollection() };
            
        	JFreeChart chart = ChartFactory.createXYLineChart(
        			ThermologgerMessages.get("Calibration"), 
            		ThermologgerMessages.get("Measured_Temperature") + " (" + dataManager.getProject().getTemperatureSymbol() + ")", 
            		ThermologgerMessages.get("Error") + " (" + dataManager.getProject().getTemperatureSymbol() + ")", 
            		xyDataset[ERROR_POINTS], 
            		PlotOrientation.VERTICAL,
            		false, false, false);
            
        	plot = chart.getXYPlot();
            
            // The renderer created by the factory is reused for the points layer and a new one
            // draws the lines layer.
            XYLineAndShapeRenderer[] renderer = new XYLineAndShapeRenderer[] { 
            		(XYLineAndShapeRenderer)plot.getRenderer(), 
            		new XYLineAndShapeRenderer(),
            		new XYLineAndShapeRenderer() };
            
            for(int magnitude : new int[] { ERROR_POINTS, ERROR_LINES }) {                                    	
            	// Tool tips show the series name, the x value through toolTipDateFormat and the y
            	// value with two decimals.
            	renderer[magnitude].setToolTipGenerator(new StandardXYToolTipGenerator("{0}: ({1}, {2})", toolTipDateFormat, new DecimalFormat("0.00")));
                plot.setDataset(magnitude, xyDataset[magnitude]);
            	// Both layers map to range axis 0, so points and lines share one error scale.
            	plot.mapDatasetToRangeAxis(magnitude, 0);
            	plot.setRenderer(magnitude, renderer[magnitude]);
            }
            
            renderer[ERROR_POINTS].setShapesVisible(true);
            renderer[ERROR_POINTS].setLinesVisible(false);
            
            renderer[ERROR_LINES].setShapesVisible(false);
            renderer[ERROR_LINES].setLinesVisible(true);
            
            // Next series index in each collection, so setSeriesPaint and setSeriesStroke address
            // the series about to be added there.
            int[] index = new int[] { 0, 0 };
            // A solid 1.2 wide stroke for the points layer and a 0.5 wide stroke dashed 6 on, 6
            // off for the lines layer.
            BasicStroke[] strokes = new BasicStroke[] {
            	new BasicStroke(1.2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {1.0f, .0f}, 0.0f),
            	new BasicStroke(.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {6f, 6f}, 0.0f),
            };
            
            // Compute the calibrations before drawing so the lines are shown properly
            // Find calibration line domain and expand it to accomodate for extreme errors
            double maximum = -Double.MAX_VALUE;
            double minimum = Double.MAX_VALUE;
            
            for(ProjectProbe projectProbe : sortedProbes) {
            	if (projectProbe.getCorrections() != null) {
	            	for(Correction correction : projectProbe.getCorrections()) {
	            		if (correction.getMeasuredTemperature() > maximum)
	            			maximum = correction.getMeasuredTemperature();
	            		if (correction.getMeasuredTemperature() < minimum)
	            			minimum = correction.getMeasuredTemperature();
	            	}
	            	// Calibration must be computed in this first pass because the second loop
	            	// calls getError to sample each line's ends.
	            	projectProbe.computeCalibration(); // Make sure it is calculated
            	}
            }
            
            // Pads the measured range by 10% on each side, with a span of at least 1. Example:
            // measurements from 20 to 80 give d = 60 and a line from 14 to 86; a single
            // measurement at 25 gives d = 1 and a line from 24.9 to 25.1.
            double d = maximum - minimum;
            if (d < 1)
            	d = 1;
            maximum = maximum + .1 * d;
            minimum = minimum - .1 * d;
            
            for (ProjectProbe projectProbe : sortedProbes) {
                List<Correction> corrections = projectProbe.getCorrections();
                
                // Probes with a null or empty correction list add no series, so they get neither
                // points nor a line and do not advance the counters.
                if ( corrections != null && corrections.size() > 0) {
                	XYSeries [] series = new XYSeries[] {
	                	new XYSeries(projectProbe.getName()),
	                	new XYSeries(projectProbe.getName())
	                };
                    
	                for (Correction correction : corrections) {
	                	// Each point sits at the measured temperature with the stored error
	                	// negated.
	                	if (series[ERROR_POINTS] != null)
	                		series[ERROR_POINTS].add(correction.getMeasuredTemperature(), -correction.getError());
	                }
	                
	                // The line has only two points, the probe's computed error at the padded ends,
	                // so it is drawn straight between them.
	                series[ERROR_LINES].add(minimum, projectProbe.getError(minimum));
	                series[ERROR_LINES].add(maximum, projectProbe.getError(maximum));
	                
	                for(int magnitude : new int[] { ERROR_POINTS, ERROR_LINES }) {
	                	if (series[magnitude] != null) {
			            	// Both series of a probe get the probe's colour so its points and line
			            	// match.
			            	renderer[magnitude].setSeriesPaint(index[magnitude], projectProbe.getColor());
			            	renderer[magnitude].setSeriesStroke(index[magnitude], strokes[magnitude]);
			            	
			            	xyDataset[magnitude].addSeries(series[magnitude]);
			            	index[magnitude]++;
	                	}
	                }
                }
            }
            
            plot.setDomainCrosshairPaint(Color.BLACK);
            plot.setDomainCrosshairVisible(true);
            // The crosshair starts at the initial measurement date in milliseconds when one is
            // known; locking it on data makes it snap to plotted values.
            if (dataManager.getInitialMeasurementDate() != null)
            	plot.setDomainCrosshairValue(dataManager.getInitialMeasurementDate().getTime(), true); // Initial date by default
            plot.setDomainCrosshairLockedOnData(true);
            plot.setDomainCrosshairStroke(new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {5f, 5f}, 0.0f));
            
            // Setting the new chart replaces the previous one, so every refresh redraws from
            // scratch.
            chartPanel.setChart(chart);
            chartPanel.setMouseZoomable(true);
            chartPanel.setVisible(true);
            plot.setDomainGridlineStroke(new BasicStroke(1.0f));
            plot.setRangeGridlineStroke(new BasicStroke(1.0f));
        }
        else {
        	chartPanel.setVisible(false);
        	chartPanel.setMouseZoomable(false);
        }
	}
	
	public ProjectDataManager getDataManager() {
        return dataManager;
    }
	
	public void setDataManager(ProjectDataManager dataManager) throws XException {
        this.dataManager = dataManager;

        refresh();
    }

	/**
	 * These interface methods all delegate to the SwingContainer created in the constructor.
	 */
	@Override
	public void setForwards(String forwards) {
		container.setForwards(forwards);
	}
	
	@Override
	public void addAction(XAction action) {
		container.addAction(action);
	}

	@Override
	public void setScope(String scope) {
		container.setScope(scope);
	}

	@Override
	public Core getCore() {
		return container.getCore();
	}
	
	@Override
	public void add(Object component) throws Exception {
		container.add(component);
	}

	@Override
	public Component getSwingComponent() {
		return this;
	}
	
	/**
	 * Returns null without an initial date or when the crosshair is at or below zero; otherwise
	 * the crosshair value is taken as minutes and added to the initial date. Example: a crosshair
	 * of 30 gives the initial date plus 1,800,000 ms.
	 */
	public Date getAbsoluteCursorTime() {
		if(dataManager.getInitialMeasurementDate() == null || plot.getDomainCrosshairValue() <= 0)
			return null;
		else
			return new Date(dataManager.getInitialMeasurementDate().getTime() + (long) plot.getDomainCrosshairValue() * 60 * 1000);
	}
	
	/**
	 * Crosshair milliseconds minus the initial date, in whole minutes; integer division truncates,
	 * so 90,000 ms after the start gives 1. The initial date is dereferenced directly, so it must
	 * be set.
	 */
	public long getRelativeCursorTime() {
		return ((long) plot.getDomainCrosshairValue() - dataManager.getInitialMeasurementDate().getTime()) / (60 * 1000);
	}
	
	// Formats domain values as times for the tool tips
	private class ToolTipDateFormat extends DateFormat {

		private static final long serialVersionUID = -4952800569652586171L;
		/**
		 * Pattern formatter for a non-zero time scale; format checks the scale on each call and at
		 * scale 0 appends the data manager's elapsed time for the date instead.
		 */
		private DateFormat dateFormat;
		
		public ToolTipDateFormat() throws XException {
			if (dataManager.getProject().getTimeScale() == 0)
				dateFormat = new SimpleDateFormat("HH:mm");
			else
				dateFormat = new SimpleDateFormat(Database.getInstance().getOptions().getDateFormat());
		}
		
		@Override
		public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
			if (dataManager.getProject().getTimeScale() == 0) {
				return toAppendTo.append(dataManager.getElapsedTime(date));
			} else {
				return dateFormat.format(date, toAppendTo, fieldPosition);	
			}
		}
		
		@Override
		public Date parse(String source, ParsePosition pos) {
			return null;
		}
	}

	/**
	 * Treats the crosshair value as milliseconds and truncates it to a whole minute; 125,000 gives
	 * a Date at 120,000 ms.
	 */
	public Date getAbssoluteCursorTime() {
		return new Date(( (long) plot.getDomainCrosshairValue() / (60 * 1000)) * (60 * 1000));
	}
}
