/*
 * A date-and-time field that stores one java.util.Date split across its two children. setValue
 * puts the day into the calendar chooser and the clock time into the time field, and getValue
 * joins them again.
 */
package com.lannovo.xml2swing.components.time;

import com.lannovo.xml2swing.core.DefaultFormField;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;

public class DateField extends AbstractDateField<Date> {
    private static final long serialVersionUID = 4497133742720930971L;
    private DefaultFormField<Date> formField;

    public DateField() throws Exception {
        super();
        timeField.setValue(new java.sql.Time(-3600000));
    }

    @Override
    public Date getValue() {
        // If either part is missing, the whole value is null.
        if ((calendarField.getValue() == null) || (timeField.getValue() == null))
            return null;

        Calendar calendar = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        date.setTime(calendarField.getValue());
        time.setTime(timeField.getValue());
        // Starts from the current instant, then takes year and day from the chooser and hour and
        // minute from the time field, with seconds and milliseconds set to zero. DAY_OF_YEAR is
        // set after MONTH, so it fixes the day. A time part of 14:30 gives that day at
        // 14:30:00.000.
        calendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, date.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_YEAR, date.get(Calendar.DAY_OF_YEAR));
        calendar.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    @Override
    public void setValue(Date value) {
        // The delegate is updated only after getFormField has created it.
        if (formField != null)
            formField.setValue(value);
        if (value == null) {
            calendarField.setValue(null);
            timeField.setValue(new java.sql.Time(-3600000));
        } else {
            Calendar date = Calendar.getInstance();
            Calendar time = Calendar.getInstance();
            date.setTime(value);
            // The day part is cut to midnight before it goes to the chooser.
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 0);
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);
            time.setTime(value);
            time.set(Calendar.YEAR, 0);
            time.set(Calendar.MONTH, 0);
            time.set(Calendar.DAY_OF_YEAR, 0);
            calendarField.setValue(date.getTime());
            timeField.setValue(new java.sql.Time(time.getTimeInMillis()));
        }
    }

    @Override
    protected DefaultFormField<?> getFormField() {
        if (formField == null)
            formField = new DefaultFormField<Date>(this);
        return formField;
    }

    @Override
    protected void unsetFormField() {
        formField = null;
    }

}
