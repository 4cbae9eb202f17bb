/*
 * A DateFormat that hands all formatting and parsing to a SimpleDateFormat built from the pattern
 * stored in the application options, and that joins the component container through a
 * DefaultContainer. The constructor builds the delegate at once. It also registers an
 * options_changed action that rebuilds the delegate and repaints the owning AWT component, so
 * displayed dates follow edits to the options.
 */
package com.lannovo.thermologger.format;

import com.lannovo.thermologger.Database;
import com.lannovo.xml2java.core.Core;
import com.lannovo.xml2java.core.DefaultContainer;
import com.lannovo.xml2java.core.action.AbstractAction;
import com.lannovo.xml2java.core.event.Event;
import com.lannovo.xml2java.core.exception.XException;
import com.lannovo.xml2java.interfaces.XAction;
import com.lannovo.xml2java.interfaces.XComponent;

import java.awt.Component;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ThermologgerDateFormat extends DateFormat implements XComponent {
	private static final long serialVersionUID = -4746562699624277128L;
	
	// Variables
	private DateFormat dateFormat;
	private DefaultContainer container;
	private String name;
	private boolean forceIncludeTime = false;
	
	// Constructor
	public ThermologgerDateFormat() throws XException {
		container = new DefaultContainer(this);
		// This runs while forceIncludeTime is still false, so the first pattern is the stored one,
		// unchanged.
		refresh();
		
		getCore().addAction(new AbstractAction("options_changed") {
			private static final long serialVersionUID = -3607670755299705930L;
			
			@Override
			public Object execute(Event event, Object param) throws XException {
				ThermologgerDateFormat.this.refresh();
				if (getCore().getParent().getOwner() instanceof Component) {
					((Component) getCore().getParent().getOwner()).repaint();
				}
				return null;
			}
		});
	}
	
	/**
	 * Refresh date format
	 */
	public void refresh() throws XException {
		String pattern = Database.getInstance().getOptions().getDateFormat();
		// A 24-hour time is added only when no H appears: dd/MM/yyyy becomes dd/MM/yyyy HH:mm,
		// while a pattern that uses only h still gets HH:mm appended.
		if (forceIncludeTime && pattern.indexOf('H') < 0) pattern += " HH:mm";
		this.dateFormat = new SimpleDateFormat(pattern);
		// The inherited calendar and number format are the delegate's.
		this.calendar = dateFormat.getCalendar();
		this.numberFormat = dateFormat.getNumberFormat();
	}

	// Methods
	@Override
	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
		return dateFormat.format(date, toAppendTo, fieldPosition);
	}
	@Override
	public Date parse(String source, ParsePosition pos) {
		return dateFormat.parse(source, pos);
	}
	
	// Setters & getters
	public void setForwards(String forwards) {
		container.setForwards(forwards);
	}
	public void addAction(XAction action) {
		container.addAction(action);
	}
	public void setScope(String scope) {
		container.setScope(scope);
	}
	public Core getCore() {
		return container.getCore();
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void add(Object component) throws Exception {
		container.add(component);
	}
	public boolean isForceIncludeTime() {
		return forceIncludeTime;
	}
	public void setForceIncludeTime(boolean forceIncludeTime) throws XException {
		this.forceIncludeTime = forceIncludeTime;
		// Rebuilds at once, so the new setting applies from the next format call.
		refresh();
	}
}
