/*
 * Swing panel that shows a project's measurements in a table with grouped headers: column 0 holds
 * the measurement time, then each probe shown gets a temperature column, an F0 column, or both,
 * grouped under the probe name. Nothing is built until setDataManager runs resize, which creates
 * the model, column groups, widths and renderers. getDistributionProbes filters probes by product
 * edition, and the model, the column-to-probe lookups and resize all repeat the same column rule,
 * so they must change together. In calibration view F0 columns are dropped and the measured
 * temperature is shown instead of the regular one.
 */
package com.lannovo.thermologger.components;

import com.lannovo.thermologger.Database;
import com.lannovo.thermologger.ProjectDataManager;
import com.lannovo.thermologger.Thermologger;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.Options;
import com.lannovo.thermologger.data.persistence.ProjectProbe;
import com.lannovo.util.ThermologgerMessages;
import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2swing.core.SwingContainer;
import com.lannovo.xml2swing.interfaces.SwingComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import jp.gr.java_conf.tame.swing.table.ColumnGroup;
import jp.gr.java_conf.tame.swing.table.GroupableTableHeader;

import org.apache.log4j.Logger;

/**
 * Tabla donde se muestran las medidas. El panel de medidas agrupa diferentes sondas que tengan las mismas fechas de medida,
 * puede ser problemático si las medidas se hacen en diferentes fechas, lo cual provoca que en el modelo de la tabla haya muchos 
 * datos vacios.
 */
public class MeasurementTable extends JPanel implements SwingComponent
{
	private static final long serialVersionUID = 2956420750307183604L;
	private static final Logger logger = Logger.getLogger(MeasurementTable.class);
	
	/** El data manager para gestionar y buscar datos */
	private ProjectDataManager dataManager;
	
	/** El contenedor swing */
	private SwingContainer container;

	/** El jtable donde se muestran los datos */
	private JTable table;

	/** Panel de la tabla */
	private JScrollPane tablePanel; 
	
	/** Modelo para el jtable de medidas */
	private TableModelMeasurement tableModelMeasurement;
	
	/** El formateador de fechas */
	private DateFormat datePattern;

	/** Renderizador de la columna de fechas */
	private DefaultTableCellRenderer dateRenderer = new DefaultTableCellRenderer()
	{
		private static final long serialVersionUID = -7207244760337286235L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			JLabel l = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			l.setHorizontalAlignment(JLabel.CENTER);
			// Row 0 always shows the absolute date. With a time scale other than 1, each later row
			// shows the time elapsed instead.
			if (MeasurementTable.this.dataManager.getProject().getTimeScale() != 1 && row != 0)
			{
				// Tiempo relativo a la medida inicial
				l.setText(MeasurementTable.this.dataManager.getElapsedTime((Date) value));
			}
			else
				l.setText(datePattern.format(value));
			return l;
		}
	};
	
	private boolean calibrationView;
	
	/**
	 * Crea la tabla de medidas
	 * @throws XException 
	 */
	public MeasurementTable() throws XException
	{
		// The SwingContainer receives the xml2java calls delegated at the end of the class, and
		// its Core holds the actions registered below.
		container = new SwingContainer(this);
				
		this.table = new JTable()
		{
			private static final long serialVersionUID = -6453791577266139520L;
			// resize casts the header to GroupableTableHeader, so this override is what makes that
			// cast succeed.
			protected JTableHeader createDefaultTableHeader()
			{
                return new GroupableTableHeader(columnModel);
            }
		};
		
		this.setLayout(new BorderLayout());
		
		this.tablePanel = new JScrollPane(this.table);
		// Auto-resize is off so the fixed 150 and 70 pixel widths set in resize are kept, and a
		// horizontal scroll bar appears when columns overflow.
		this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.tablePanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.tablePanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		add(this.tablePanel, BorderLayout.CENTER);
		
		// Like the other table actions, this uses tableModelMeasurement, which exists only after
		// setDataManager has called resize. resize then builds a fresh model, so the fire mainly
		// refreshes the current view.
		this.getCore().addAction(new AbstractAction("table_structure_changed")
		{
			private static final long serialVersionUID = -1651976917601525093L;

			public Object execute(Event event, Object target) throws XException
			{
				MeasurementTable.this.tableModelMeasurement.fireTableStructureChanged();
				MeasurementTable.this.resize();
				return null;
			}
		});
		
		this.getCore().addAction(new AbstractAction("table_data_changed")
		{
			private static final long serialVersionUID = 3701520231608353431L;

			public Object execute(Event event, Object target) throws XException
			{
				MeasurementTable.this.tableModelMeasurement.fireTableDataChanged();				
				MeasurementTable.this.tableModelMeasurement.fireTableStructureChanged();				
				MeasurementTable.this.resize();
				return null;
			}
		});
		
		this.getCore().addAction(new AbstractAction("options_changed")
		{
			private static final long serialVersionUID = 1516545676471219639L;

			public Object execute(Event event, Object target) throws XException
			{
				// The target is expected to be the new Options. A pattern without 'H' gets "
				// HH:mm" appended, so "dd/MM/yyyy" becomes "dd/MM/yyyy HH:mm" and times always
				// show hours and minutes.
				String pattern = ((Options) target).getDateFormat();
				if (pattern.indexOf('H') < 0) pattern += " HH:mm";
				MeasurementTable.this.datePattern = new SimpleDateFormat(pattern);
				// A repaint is enough here: dateRenderer reads datePattern on every paint, so no
				// model rebuild is needed.
				MeasurementTable.this.table.repaint();
				return null;
			}
		});
		
		// The initial formatter follows the stored options, using the same hour rule as the
		// options_changed action.
		String pattern = Database.getInstance().getOptions().getDateFormat();
		if (pattern.indexOf('H') < 0) pattern += " HH:mm";
		this.datePattern = new SimpleDateFormat(pattern);
	}

	/**
	 * Devuelve la lista de sondas del proyecto que corresponden a la edición del producto
	 * @return las sondas a mostrar
	 */
	private List<ProjectProbe> getDistributionProbes()
	{
		// The iButton edition keeps only programmable probes and the thermocouple edition only
		// non-programmable ones. The professional edition keeps all of them, and any other edition
		// id gives an empty list. Probe order here fixes the column order everywhere.
		List<ProjectProbe> probes = new ArrayList<ProjectProbe>();
		for (ProjectProbe p : this.dataManager.getProject().getProbes())
		{
			if (((Thermologger.IBUTTON_EDITION.equals(Thermologger.getInstance().getProductEditionId()) && p.getProbe().isProgrammable())
					|| (Thermologger.THERMOCOUPLE_EDITION.equals(Thermologger.getInstance().getProductEditionId()) && !p.getProbe().isProgrammable())
					|| (Thermologger.PROFESSIONAL_EDITION.equals(Thermologger.getInstance().getProductEditionId()))))
			{
				probes.add(p);
			}
		}
		return probes;
	}
	
	private class TableModelMeasurement extends DefaultTableModel
	{
		private static final long serialVersionUID = 7499033028233338337L;

		@Override
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}

		private ProjectDataManager dataManager;
		
		public TableModelMeasurement(ProjectDataManager dataManager)
		{
			// Row count is the number of measurement dates. The column count given here is
			// replaced when setColumnIdentifiers sets it to the number of identifiers built below.
			super(dataManager.getDateMeasurements().size(), 1 + dataManager.getActiveTempProjectProbes().size() + dataManager.getActiveF0ProjectProbes().size());
			this.dataManager = dataManager;
			Vector<String> columnIdentifiers = new Vector<String>();
			columnIdentifiers.add(ThermologgerMessages.get("Time"));
			for (ProjectProbe p : getDistributionProbes())
			{
				if (p.isShowTemperature())
				{
					columnIdentifiers.add(ThermologgerMessages.get("Temperature_Brief") + " (" + dataManager.getProject().getTemperatureSymbol() + ")");
				}
				if (!MeasurementTable.this.calibrationView && p.isShowF0())
				{
					columnIdentifiers.add(ThermologgerMessages.get("Fo"));
				}
			}
			// Cells never hold stored data; getValueAt reads straight from the data manager, and
			// the identifiers only fix the column count and titles.
			this.setColumnIdentifiers(columnIdentifiers);
		}

		private ProjectProbe getProjectProbeAtColumn(int col)
		{
			// c is pre-incremented, so the first probe column is 1. For probe A with temperature
			// and F0 and probe B with temperature only, columns 1 and 2 map to A and column 3 maps
			// to B. Column 0 or any column past the end returns null.
			int c = 0;
			for (ProjectProbe p : getDistributionProbes())
			{
				if (p.isShowTemperature() && (++c == col)) return p;
				if (!MeasurementTable.this.calibrationView && p.isShowF0() && (++c == col)) return p;
			}
			return null;
		}

		public Object getValueAt(int row, int col)
		{
			Object ret = null;
			if (col == 0)
			{
				ret = dataManager.getDateMeasurements().getKeyAt(row);
			}
			else
			{
				try
				{
					ProjectProbe p = getProjectProbeAtColumn(col);
					// The row's element maps each probe to its Measurement, so both of a probe's
					// columns get the same object and the renderer chooses which value to print. A
					// probe with no reading at that date gives null.
					ret = ((Map) dataManager.getDateMeasurements().getElementAt(row)).get(p);
				}
				catch (Exception e)
				{
					// Any failure in the lookup is logged at debug level only and leaves the cell
					// empty.
					logger.debug("Error Showing Adquired Temperature", e);
					ret = null;
				}
			}
			return ret;
		}
	}

	private abstract class MagnitudeRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 5356907913226680140L;

		protected Format twoDigitFormatter = new DecimalFormat("0.00");
		protected Format threeDigitFormatter = new DecimalFormat("0.000");
		/**
		 * Background for alternate probe bands.
		 */
		protected Color shadeColor = new Color(255, 250, 240);

		public MagnitudeRenderer()
		{
			setFont(getFont().deriveFont(Font.PLAIN));
			setOpaque(true);
			setHorizontalTextPosition(SwingConstants.CENTER);
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		protected abstract String getText(Measurement m); 

		
		protected Format getTemperatureFormatter(Measurement m)
		{
			// Exactly 2 selects "0.00"; any other setting selects "0.000". For example, 72.5 shows
			// as "72.50" or "72.500".
			return (m.getProjectProbe().getProject().getFracTemperatureDigit() == 2) ? twoDigitFormatter : threeDigitFormatter;
		}

		protected Format getF0Formatter(Measurement m)
		{
			return (m.getProjectProbe().getProject().getFracF0Digit() == 2) ? twoDigitFormatter : threeDigitFormatter;
		}

		/**
		 * Returns the zero-based position, among probes that have at least one column, of the
		 * probe owning the column. In the A/B example, columns 1 and 2 give 0 and column 3 gives
		 * 1, so both columns of one probe share a band.
		 */
		private int getProjectProbeIndex(int col)
		{
			int c = 0;
			int i = 0;
			for (ProjectProbe p : getDistributionProbes())
			{
				if (p.isShowTemperature() && (++c == col))
					return i;
				if (!MeasurementTable.this.calibrationView && p.isShowF0() && (++c == col)) return i;
				// By Java precedence this reads (not calibration and F0 shown) or temperature
				// shown, matching the column rule, so probes without columns do not advance i.
				if (!MeasurementTable.this.calibrationView && p.isShowF0() || p.isShowTemperature())
				{
					i++;
				}
			}
			return -1;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			Measurement measurement = (Measurement) value;
			// A missing measurement is drawn as a single space.
			if (measurement != null) setText(getText(measurement));
			else
				setText(" ");

			Color background = UIManager.getColor("Table.background");
			// Even probe positions are shaded. A -1 "not found" result gives -1 % 2 = -1, so those
			// cells stay unshaded.
			if (getProjectProbeIndex(column) % 2 == 0)
				background = shadeColor;

			Color foreground = UIManager.getColor("Table.foreground");
			Border border = null;

			if (hasFocus)
			{
				background = UIManager.getColor("Table.focusCellBackground");
				foreground = UIManager.getColor("Table.focusCellForeground");
				border = UIManager.getBorder("Table.focusCellHighlightBorder");
			}

			// Selection colours override focus colours, while a focused cell keeps the focus
			// border.
			if (isSelected)
			{
				background = UIManager.getColor("Table.selectionBackground");
				foreground = UIManager.getColor("Table.selectionForeground");			}

			setBackground(background);
			setForeground(foreground);
			setBorder(border);

			return this;
		}
	}

	private class TemperatureRenderer extends MagnitudeRenderer
	{
		private static final long serialVersionUID = 6691251622965352337L;

		public TemperatureRenderer()
		{
			super();
		}

		@Override
		protected String getText(Measurement measurement)
		{
			// Calibration view prints the raw measured temperature; otherwise getTemperature is
			// used. If the probe hides temperature, the text is empty.
			return (!measurement.getProjectProbe().isShowTemperature())? "" : getTemperatureFormatter(measurement).format(Double.valueOf(MeasurementTable.this.calibrationView?measurement.getMeasuredTemperature():measurement.getTemperature())); 
		}
	}
	
	private class F0Renderer extends MagnitudeRenderer
	{
		private static final long serialVersionUID = -2272115409314157015L;

		public F0Renderer()
		{
			super();
			// Italic type sets F0 values apart from temperatures.
			setFont(getFont().deriveFont(Font.ITALIC));
		}

		@Override
		protected String getText(Measurement measurement)
		{
			// F0 is blank in calibration view or when the probe hides it.
			return (MeasurementTable.this.calibrationView || !measurement.getProjectProbe().isShowF0())? "" : getF0Formatter(measurement).format(Double.valueOf(measurement.getF0value())); 
		}

	}
	
	public ProjectDataManager getDataManager()
	{
		return dataManager;
	}

	/**
	 * Especifica el data manager origen de los datos de esta tabla
	 * @param dataManager
	 */
	public void setDataManager(ProjectDataManager dataManager)
	{
		// Setting the manager immediately rebuilds the model, columns and renderers, and it must
		// happen before any table action fires.
		this.dataManager = dataManager;
		resize();
	}

	/** Refresca el tamaño de la tabla y altera el modelo de forma acorde con el origen de datos */
	public void resize()
	{
		// Each call replaces the model, and setModel recreates the table columns, so groups,
		// widths and renderers have to be applied again every time.
		this.tableModelMeasurement = new TableModelMeasurement(dataManager);
		this.table.setModel(this.tableModelMeasurement);
		GroupableTableHeader header = (GroupableTableHeader) this.table.getTableHeader();
		// Index 1 is the first column after the time column. Probes that contribute no column are
		// skipped, so groups line up with the model's identifiers.
		int i = 1;
		for (ProjectProbe p : getDistributionProbes())
		{
			if (!p.isShowTemperature() && (this.calibrationView ||  !p.isShowF0())) continue;
			ColumnGroup probeGroup = new ColumnGroup(p.getName());
			if (p.isShowTemperature())
			{
				probeGroup.add(this.table.getColumnModel().getColumn(i++));
			}
			if (!this.calibrationView && p.isShowF0())
			{
				probeGroup.add(this.table.getColumnModel().getColumn(i++));
			}
			header.addColumnGroup(probeGroup);
		}
		this.table.setTableHeader(header);

		// The time column is 150 pixels wide and every probe column is 70, also used as minimums.
		this.table.getColumnModel().getColumn(0).setPreferredWidth(150);
		this.table.getColumnModel().getColumn(0).setWidth(150);
		this.table.getColumnModel().getColumn(0).setMinWidth(150);

		for (i = 1; i < this.table.getColumnModel().getColumnCount(); i++)
		{
			this.table.getColumnModel().getColumn(i).setPreferredWidth(70);
			this.table.getColumnModel().getColumn(i).setWidth(70);
			this.table.getColumnModel().getColumn(i).setMinWidth(70);
		}

		this.table.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
		i = 1;
		// This second pass walks the columns in the same order as the grouping pass, so each
		// column gets the renderer matching its kind.
		for (ProjectProbe p : getDistributionProbes())
		{
			if (!p.isShowTemperature() && (this.calibrationView || !p.isShowF0())) continue; 
			if (p.isShowTemperature())
			{
				this.table.getColumnModel().getColumn(i++).setCellRenderer(new TemperatureRenderer());
			}
			if (!this.calibrationView && p.isShowF0())
			{
				this.table.getColumnModel().getColumn(i++).setCellRenderer(new F0Renderer());
			}
		}
	}

	public void setForwards(String s)
	{
		// Like the next methods, this forwards the xml2java configuration to the SwingContainer
		// built in the constructor.
		this.container.setForwards(s);
	}

	public void addAction(XAction action)
	{
		this.container.addAction(action);
	}

	public void setScope(String s)
	{
		this.container.setScope(s);
	}

	public Core getCore()
	{
		return this.container.getCore();
	}

	public void add(Object child) throws Exception
	{
		this.container.add(child);
	}

	public Component getSwingComponent()
	{
		// The panel itself is the Swing component that gets placed in layouts.
		return this;
	}

	public boolean isCalibrationView()
	{
		return calibrationView;
	}

	public void setCalibrationView(boolean calibrationView)
	{
		// The column layout changes only at the next resize. Renderers read the flag at paint
		// time, so they switch on the next repaint.
		this.calibrationView = calibrationView;
	}
	
	
}
