/*
 * Builds the cells in two walks over the active probes, in the same order. The header walk moves a
 * column cursor past each magnitude a probe shows. The data walk repeats that movement for every
 * date row, so each value lands under its title. setDataManager must be called before getData.
 */
package com.lannovo.thermologger.report;

import com.lannovo.thermologger.ProjectDataManager;
import com.lannovo.thermologger.data.persistence.Measurement;
import com.lannovo.thermologger.data.persistence.ProjectProbe;
import com.lannovo.thermologger.format.ThermologgerDateFormat;
import com.lannovo.util.SortedHashtable;
import com.lannovo.util.ThermologgerMessages;
import com.lannovo.util.reporter.ExcelReportCell;
import com.lannovo.util.reporter.ReportingDataGetter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The readings of a project as Excel cells, laid out as the measurement table: row 0 holds each
 * probe's name across its columns, row 1 the column titles, then one row per date with the time
 * in column 0 and each probe's temperature and F0.
 */
public class ThermologgerRDG implements ReportingDataGetter {

	private ProjectDataManager dataManager;

	public void setDataManager(ProjectDataManager dataManager) {
		this.dataManager = dataManager;
	}

	@Override
	public List<ExcelReportCell> getData() {
		List<ExcelReportCell> out = new ArrayList<ExcelReportCell>();
		List<ProjectProbe> probes = dataManager.getActiveProjectProbes();
		out.add(new ExcelReportCell<String>(ThermologgerMessages.get("Time"), 1, 0));
		// Column 0 is the time, so the probes start at column 1.
		int column = 1;
		for (ProjectProbe probe : probes) {
			ExcelReportCell<String> name = new ExcelReportCell<String>(probe.getName(), 0, column);
			if (probe.isShowTemperature()) {
				out.add(new ExcelReportCell<String>(ThermologgerMessages.get("Temperature_Brief") + " ("
						+ dataManager.getProject().getTemperatureSymbol() + ")", 1, column++));
			}
			if (probe.isShowF0()) {
				out.add(new ExcelReportCell<String>(ThermologgerMessages.get("Fo"), 1, column++));
			}
			// The name spans the columns its probe used. A probe showing both magnitudes from
			// column 1 leaves column at 3, giving width 2. A probe showing neither magnitude gets
			// width 0.
			name.setWidth(column - name.getColumn());
			out.add(name);
		}
		ThermologgerDateFormat dateFormat;
		try {
			dateFormat = new ThermologgerDateFormat();
			dateFormat.setForceIncludeTime(true);
		} catch (Exception e) {
			// getData declares no checked exception, so a failure to build the date format is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
		SortedHashtable<Date, Map<ProjectProbe, Measurement>> rows = dataManager.getDateMeasurements();
		for (int row = 0; row < rows.size(); row++) {
			// Data rows start at 2, below the name and title rows. The date key at index row is
			// written in column 0.
			out.add(new ExcelReportCell<String>(dateFormat.format(rows.getKeyAt(row)), row + 2, 0));
			Map<ProjectProbe, Measurement> measurements = rows.getElementAt(row);
			// Reset for each row so the columns repeat the header walk.
			column = 1;
			for (ProjectProbe probe : probes) {
				Measurement measurement = measurements.get(probe);
				if (probe.isShowTemperature()) {
					// A probe with no reading at this date still takes its column, with a null
					// value, so the probes after it stay aligned.
					out.add(new ExcelReportCell<Double>(measurement != null ? measurement.getTemperature() : null, row + 2, column++));
				}
				if (probe.isShowF0()) {
					out.add(new ExcelReportCell<Double>(measurement != null ? measurement.getF0value() : null, row + 2, column++));
				}
			}
		}
		return out;
	}
}
