/*
 * Builds a JFreeChart time-series view of a project's probe measurements inside a Swing panel,
 * which also serves as an xml2swing component by delegating to a SwingContainer. The
 * "refresh_graph" and "options_changed" actions both call refresh(). refresh() rebuilds the whole
 * chart from the ProjectDataManager: it filters probes by product edition, lays out up to three
 * datasets (temperature, F0 and correction points) and swaps the new chart into the ChartPanel.
 * The cursor and range methods convert between plot milliseconds and whole minutes since the
 * manager's initial measurement date. They need a chart to have been built and that date to be
 * set. The two inner formats render times either as elapsed time or as dates, depending on the
 * project's time scale.
 */
package com.lannovo.thermologger.components;

import com.lannovo.thermologger.Database;
import com.lannovo.thermologger.ProjectDataManager;
import com.lannovo.thermologger.Thermologger;
import com.lannovo.thermologger.data.persistence.Correction;
import com.lannovo.thermologger.data.persistence.Measurement;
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
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Minute;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * The temperature graph panel.
 * 
 */
public class TemperatureGraph extends JPanel implements SwingComponent {
	private static final long serialVersionUID = -3027092324022550033L;
	/**
	 * Indexes shared by the dataset array, the renderer array and the range-axis mapping in
	 * refresh; TEMP and F0 also index the per-probe series and stroke arrays.
	 */
	private static final int TEMP = 0;
	private static final int F0 = 1;
	private static final int CORRECTION = 2;

	private ProjectDataManager dataManager;
	/**
	 * Created with no chart; refresh installs one with setChart, and hides the panel while there
	 * is nothing to plot.
	 */
	private ChartPanel chartPanel = new ChartPanel(null);
	private SwingContainer container;
	private XYPlot plot;
	private JFreeChart chart;
	private DateFormat toolTipDateFormat;
	/**
	 * When true, refresh plots raw measured temperatures plus red correction points and a
	 * crosshair, and builds no F0 series.
	 */
	private boolean calibrationView;

	/**
	 * Recomputed on each refresh from the filtered probes; left at its previous value when refresh
	 * stops at the first empty-data check.
	 */
	private boolean showF0;
	private boolean showTemperature;

	public TemperatureGraph() throws XException {
		this.chartPanel.setPreferredSize(new Dimension(400, 300));
		this.chartPanel.setMinimumSize(new Dimension(400, 300));
		this.chartPanel.setSize(new Dimension(400, 300));
		this.chartPanel.setDisplayToolTips(true);
		this.setLayout(new BorderLayout());
		this.add(this.chartPanel, BorderLayout.CENTER);

		// The container must exist before getCore() below, because getCore delegates to it.
		container = new SwingContainer(this);
		this.getCore().addAction(new AbstractAction("refresh_graph") {
			private static final long serialVersionUID = -7601741094112232744L;

			public Object execute(Event event, Object param) throws XException {
				TemperatureGraph.this.refresh();
				return null;
			}
		});
		this.getCore().addAction(new AbstractAction("options_changed") {
			private static final long serialVersionUID = -2431222662375247283L;

			public Object execute(Event event, Object param) throws XException {
				TemperatureGraph.this.refresh();
				return null;
			}
		});
	}

    /**
     * Redraws the graph with the new data.
     */
    public void refresh() throws XException {
		// With no measurements or no probes, the panel is hidden and zoom is disabled instead of
		// building an empty chart. dataManager must already be set here.
		if (dataManager.getMeasurements().size() <= 0 || dataManager.getProject().getProbes().size() <= 0) {
			this.chartPanel.setVisible(false);
			this.chartPanel.setMouseZoomable(false);
		} else {
			List<ProjectProbe> probes = new ArrayList<ProjectProbe>();

			for (ProjectProbe projectProbe : this.dataManager.getProject().getProbes()) {
				// The iButton edition keeps only programmable probes, the thermocouple edition
				// keeps only non-programmable ones, and the professional edition keeps all of
				// them; any other edition id keeps none.
				if ((Thermologger.IBUTTON_EDITION.equals(Thermologger.getInstance().getProductEditionId()) && projectProbe.getProbe().isProgrammable()) ||
					(Thermologger.THERMOCOUPLE_EDITION.equals(Thermologger.getInstance().getProductEditionId()) && !projectProbe.getProbe().isProgrammable()) ||
					(Thermologger.PROFESSIONAL_EDITION.equals(Thermologger.getInstance().getProductEditionId()))) {
					probes.add(projectProbe);
				}
			}
			this.showF0 = false;
			this.showTemperature = false;

			// Scanning stops once both flags are true; together the flags decide whether any chart
			// is drawn.
			for (ProjectProbe projectProbe : probes) {
				if (projectProbe.isShowF0() && !showF0) {
					showF0 = true;
				}
				if (projectProbe.isShowTemperature() && !showTemperature) {
					showTemperature = true;
				}
				if (showF0 && showTemperature) {
					break;
				}
			}
			if (!showTemperature && !showF0) {
				this.chartPanel.setVisible(false);
				this.chartPanel.setMouseZoomable(false);
			} else {

				// Sorting by name fixes the order in which series are added, so series indexes,
				// legend order and colour slots follow probe names.
				Collections.sort(probes, new Comparator<ProjectProbe>() {
					@Override
					public int compare(ProjectProbe o1, ProjectProbe o2) {
						return o1.getName().compareTo(o2.getName());
					}
				});

				// Without an initial date, toolTipDateFormat keeps its previous value (null on
				// first use), and that value is passed to every tooltip generator below.
				if (dataManager.getInitialMeasurementDate() != null) {
					this.toolTipDateFormat = new ToolTipDateFormat();
				}

				// Slot TEMP is handed to the chart factory as its primary dataset; slots F0 and
				// CORRECTION are attached in the loop below.
				TimeSeriesCollection[] xyDataset = { new TimeSeriesCollection(), new TimeSeriesCollection(), new TimeSeriesCollection() };

				chart = ChartFactory.createTimeSeriesChart(ThermologgerMessages.get("Measured_Temperatures"), ThermologgerMessages.get("Time"), ThermologgerMessages.get("Temperature") + " (" + this.dataManager.getProject().getTemperatureSymbol() + ")", xyDataset[TEMP], true, false, false);

				plot = chart.getXYPlot();
				// renderer[TEMP] reuses the factory's renderer, cast to XYLineAndShapeRenderer;
				// the other two are new.
				XYLineAndShapeRenderer[] renderer = { (XYLineAndShapeRenderer) plot.getRenderer(), new XYLineAndShapeRenderer(), new XYLineAndShapeRenderer() };
				for (int datasetIndex : new int[] { TEMP, F0, CORRECTION }) {
					renderer[datasetIndex].setShapesVisible(false);
					renderer[datasetIndex].setToolTipGenerator(new StandardXYToolTipGenerator("{0}: ({1}, {2})", this.toolTipDateFormat, new DecimalFormat("0.00")));
					plot.setDataset(datasetIndex, xyDataset[datasetIndex]);
					// Each dataset maps to the range axis of the same index. The factory creates
					// axis 0, and axis 1 is added only in the F0 branch below.
					plot.mapDatasetToRangeAxis(datasetIndex, datasetIndex);
					plot.setRenderer(datasetIndex, renderer[datasetIndex]);
				}

				// In the normal view with F0 shown, F0 gets its own right-hand axis and is kept
				// out of the legend. Otherwise correction points share the temperature axis and
				// are hidden from the legend.
				if (!calibrationView && showF0) {
					renderer[F0].setSeriesVisibleInLegend(false);
					plot.setRangeAxis(1, new NumberAxis("F0"));
					plot.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);
				} else {
					plot.mapDatasetToRangeAxis(CORRECTION, TEMP);
					renderer[CORRECTION].setSeriesVisibleInLegend(false);
				}

				DateAxis axis = (DateAxis) plot.getDomainAxis();
				axis.setDateFormatOverride(new DomainAxisDateFormat());

				int[] index = { 0, 0, 0 };
				// strokes[TEMP] is a solid 1.1 line (dash 1 on, 0 off) and strokes[F0] a thinner
				// 5/5 dashed line, so a probe's F0 curve shares its colour but reads differently.
				BasicStroke[] strokes = { new BasicStroke(1.1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] { 1.0f, 0.0f }, 0.0f), new BasicStroke(0.8f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] { 5, 5 }, 0.0f) };
				for (ProjectProbe projectProbe : probes) {
					if (projectProbe.isShowTemperature() || projectProbe.isShowF0()) {
						List<Measurement> measurements = this.dataManager.getSensorMeasurements().get(projectProbe);
						TimeSeries[] series = { null, null };

						if (measurements != null) {
							// The calibration view builds only temperature series, so series[F0]
							// and strokes[F0] stay unused there.
							int[] datasetIndexes = (!calibrationView ? new int[] { TEMP, F0 } : new int[] { TEMP });
							for (int datasetIndex : datasetIndexes) {
								// The dataset constant doubles as the selector passed to isShow.
								// When it yields false, the series stays null, so the measurements
								// are scanned but nothing is added.
								if (projectProbe.isShow(datasetIndex)) {
									series[datasetIndex] = new TimeSeries(projectProbe.getName(), Minute.class);
								}
								Date lastdate = null;
								for (Measurement measurement : measurements) {
									// Only a date equal to the immediately preceding one is
									// skipped. Each value is placed in the Minute period
									// containing its date.
									if (lastdate == null || (lastdate != null && !measurement.getDate().equals(lastdate))) {
										if (series[datasetIndex] != null) {
											// In the calibration view, temperature comes from
											// getMeasuredTemperature; otherwise it comes from
											// getTemperature. F0 always comes from getF0value.
											series[datasetIndex].add(new Minute(measurement.getDate()), (datasetIndex == TEMP ? (calibrationView ? measurement.getMeasuredTemperature() : measurement.getTemperature()) : measurement.getF0value()));
										}
									}
									lastdate = measurement.getDate();
								}

								if (series[datasetIndex] != null) {
									// index[datasetIndex] counts the series already added to this
									// dataset, so it equals the new series' position and keeps
									// paint and stroke aligned with it.
									renderer[datasetIndex].setSeriesPaint(index[datasetIndex], projectProbe.getColor());
									renderer[datasetIndex].setSeriesStroke(index[datasetIndex], strokes[datasetIndex]);
									xyDataset[datasetIndex].addSeries(series[datasetIndex]);
									index[datasetIndex]++;
								}
							}
						}
					}
				}

				if (calibrationView) {
					// A single series collects correction points from every temperature-showing
					// probe. A minute already present is skipped, so the first correction in that
					// minute is kept.
					TimeSeries serie = new TimeSeries(ThermologgerMessages.get("Correction"), Minute.class);
					for (ProjectProbe projectProbe : probes) {
						if (projectProbe.isShowTemperature()) {
							List<Correction> corrections = projectProbe.getCorrections();
							if (corrections != null && !corrections.isEmpty()) {
								for (Correction correction : corrections) {
									RegularTimePeriod regularTimePeriod = new Minute(correction.getDate());
									if (serie.getIndex(regularTimePeriod) < 0) {
										serie.add(regularTimePeriod, correction.getMeasuredTemperature());
									}
								}

								// Corrections are drawn as red shapes with no connecting lines.
								renderer[CORRECTION].setShapesVisible(true);
								renderer[CORRECTION].setLinesVisible(false);
								renderer[CORRECTION].setSeriesPaint(index[CORRECTION], Color.RED);
								renderer[CORRECTION].setSeriesStroke(0, new BasicStroke(1.5f));
								index[CORRECTION]++;
							}
						}
					}
					// Added even when empty, so the correction dataset holds exactly one series in
					// the calibration view.
					xyDataset[CORRECTION].addSeries(serie);

					plot.setDomainCrosshairPaint(Color.BLACK);
					plot.setDomainCrosshairVisible(true);
					if (dataManager.getInitialMeasurementDate() != null) {
						// The crosshair starts at the initial measurement date and is locked onto
						// data points; getAbsoluteCursorTime reads it back.
						plot.setDomainCrosshairValue(dataManager.getInitialMeasurementDate().getTime(), true);
					}
					plot.setDomainCrosshairLockedOnData(true);
					plot.setDomainCrosshairStroke(new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] { 5, 5 }, 0.0f));
				}

				plot.setDomainGridlineStroke(new BasicStroke(1.0f));
				plot.setRangeGridlineStroke(new BasicStroke(1.0f));

				// The new chart replaces the previous one entirely; nothing from the old plot is
				// reused.
				chartPanel.setChart(chart);
				chartPanel.setMouseZoomable(true);
				chartPanel.setVisible(true);
			}
		}
	}

	public ProjectDataManager getDataManager() {
		return dataManager;
	}

	/**
	 * Setting the manager triggers an immediate rebuild. setCalibrationView does not refresh, so
	 * the calibration flag must be set before this call to take effect here.
	 */
	public void setDataManager(ProjectDataManager dataManager) throws XException {
		this.dataManager = dataManager;
		refresh();
	}

	public void setForwards(String forwards) {
		this.container.setForwards(forwards);
	}

	public void addAction(XAction action) {
		this.container.addAction(action);
	}

	public void setScope(String scope) {
		this.container.setScope(scope);
	}

	public Core getCore() {
		return this.container.getCore();
	}

	public void add(Object component) throws Exception {
		this.container.add(component);
	}

	public Component getSwingComponent() {
		return this;
	}

	/**
	 * Returns the selected time in the graph.
	 * @return The selected time or <code>null</code> if the time is not set.
	 */
	public Date getAbsoluteCursorTime() {
		// A crosshair value of zero or less counts as unset. For example, a crosshair at initial +
		// 90 000 ms gives 1 relative minute, so the result is initial + 60 000 ms, truncated to
		// whole minutes.
		if (dataManager.getInitialMeasurementDate() == null || plot.getDomainCrosshairValue() <= 0) {
			return null;
		} else {
			return new Date(dataManager.getInitialMeasurementDate().getTime() + getRelativeCursorTime() * 60 * 1000);
		}
	}

	/**
	 * @return The selected relative time in the graph.
	 */
	public long getRelativeCursorTime() {
		// The millisecond difference is cast to long and then divided by 60 000 in integer
		// arithmetic, truncating toward zero; for example, 150 000 ms gives 2.
		return (long) (this.plot.getDomainCrosshairValue() - dataManager.getInitialMeasurementDate().getTime()) / (60 * 1000);
	}

	/**
	 * The format of the tooltip in the graph.
	 * 
	 */
	public class ToolTipDateFormat extends DateFormat {
		private static final long serialVersionUID = -4952800569652586171L;

		private DateFormat dateFormat;

		public ToolTipDateFormat() throws XException {
			// Time scale 0 shows elapsed time as +H:mm. Any other value shows absolute dates in
			// the user's configured format.
			if (dataManager.getProject().getTimeScale() == 0) {
				dateFormat = new SimpleDateFormat("HH:mm");
			} else {
				dateFormat = new SimpleDateFormat(Database.getInstance().getOptions().getDateFormat());
			}
		}

		@Override
		public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
			// The time scale is checked on every call, but the date pattern was fixed when the
			// constructor ran.
			if (dataManager.getProject().getTimeScale() == 0) {
				return toAppendTo.append(dataManager.getElapsedTime(date));
			} else {
				return dateFormat.format(date, toAppendTo, fieldPosition);
			}
		}

        @Override
		public Date parse(String source, ParsePosition pos) {
			// Returns null because these formats are used only to produce text.
			return null;
		}
	}

	/**
	 * The format used to draw the time in the domain axis in the graph.
	 * 
	 */
	public class DomainAxisDateFormat extends DateFormat {
		private static final long serialVersionUID = 4891902848626881577L;

		private DateFormat dateFormat;

		public DomainAxisDateFormat() throws XException {
			// Outside the elapsed-time scale, axis labels show clock time HH:mm, whatever date
			// format the user configured.
			dateFormat = new SimpleDateFormat("HH:mm");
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
	 * @return The minimum minute of the graph range.
	 */
	public long getLowerMinute() {
		// Whole minutes since the initial date, clamped at 0 when zooming or margins put the bound
		// before it. For example, a bound 90 000 ms early gives -1, which is clamped to 0; a bound
		// 30 000 ms early truncates to 0 anyway.
		long result = (((long) plot.getDomainAxis().getRange().getLowerBound()) - dataManager.getInitialMeasurementDate().getTime()) / (60 * 1000);
		if (result < 0) {
			result = 0;
		}
		return result;
	}

	/**
	 * @return The maximum minute of the graph range.
	 */
	public long getUpperMinute() {
		// Not clamped; it truncates toward zero in the same way as getLowerMinute.
		return (((long) plot.getDomainAxis().getRange().getUpperBound()) - dataManager.getInitialMeasurementDate().getTime()) / (60 * 1000);
	}

	/**
	 * <p>Sets the range of the graph.</p>
	 * <p>The parameters are in minutes from the first measurement.</p>
	 * @param lowerMinute
	 * @param upperMinute
	 */
	public void setTimeRange(double lowerMinute, double upperMinute) {
		// Inverse of getLowerMinute/getUpperMinute; for example, (10, 70) sets the axis from
		// initial + 600 000 ms to initial + 4 200 000 ms.
		plot.getDomainAxis().setRange(dataManager.getInitialMeasurementDate().getTime() + lowerMinute * (60 * 1000), dataManager.getInitialMeasurementDate().getTime() + upperMinute * (60 * 1000));
	}

	public XYPlot getPlot() {
		return plot;
	}

	public void setPlot(XYPlot plot) {
		this.plot = plot;
	}

	public JFreeChart getChart() {
		return chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}

	public boolean isCalibrationView() {
		return calibrationView;
	}

	public boolean isShowF0() {
		return showF0;
	}

	public boolean isShowTemperature() {
		return showTemperature;
	}

	public void setCalibrationView(boolean calibrationView) throws XException {
		// Only stores the flag; it takes effect at the next refresh.
		this.calibrationView = calibrationView;
	}
}
