package com.lannovo.xml2swing.components.window;

import com.lannovo.xml2java.interfaces.CoreContainer;

import java.awt.Component;
import java.util.Map;

/**
 * 
 * Options for opening a new Frame or InternalFrame.
 * 
 */
public class OpeningOptions {
	/**
	 * Location mode value: diagonal placement on the desktop.
	 */
	public static final int DESKTOP_DIAGONAL_LOCATION = 0;

	/**
	 * Location mode value: centered on the desktop.
	 */
	public static final int DESKTOP_CENTER_LOCATION = 1;

	/**
	 * Location mode value: centered on the parent.
	 */
	public static final int PARENT_CENTER_LOCATION = 2;

	/**
	 * Location mode value: diagonal placement relative to the parent.
	 */
	public static final int PARENT_DIAGONAL_LOCATION = 3;

	/**
	 * This is a plain holder. Setters store values without checking or copying them, and all
	 * getters return exactly what was set.
	 */
	private CoreContainer eventParent;

	private Component parent;

	private String frameCode;

	private String url;

	private Object loadParam;

	private boolean semiModal;

	private boolean modal;

	private boolean background;

	/**
	 * The value is meant to be one of the four *_LOCATION constants, but setLocationMode accepts
	 * any int without checking it.
	 */
	private int locationMode = DESKTOP_DIAGONAL_LOCATION;

	private Map<String, Object> vars;

	private Map<String, Object> properties;

	private String tabName;

	private Object window;

	/**
	 * eventPathLink defaults to true. Every other flag here defaults to false, and every reference
	 * defaults to null.
	 */
	private boolean eventPathLink=true;

	private boolean maximized=false;

	/**
	 * @return the background
	 */
	public boolean isBackground() {
		return background;
	}

	/**
	 * @param background the background to set
	 */
	public void setBackground(boolean background) {
		this.background = background;
	}

	/**
	 * @return the eventParent
	 */
	public CoreContainer getEventParent() {
		return eventParent;
	}

	/**
	 * @param eventParent the eventParent to set
	 */
	public void setEventParent(CoreContainer eventParent) {
		this.eventParent = eventParent;
	}

	/**
	 * @return the frameCode
	 */
	public String getFrameCode() {
		return frameCode;
	}

	/**
	 * @param frameCode the frameCode to set
	 */
	public void setFrameCode(String frameCode) {
		this.frameCode = frameCode;
	}

	/**
	 * @return the modal
	 */
	public boolean isModal() {
		return modal;
	}

	/**
	 * @param modal the modal to set
	 */
	public void setModal(boolean modal) {
		this.modal = modal;
	}

	/**
	 * @return the parent
	 */
	public Component getParent() {
		return parent;
	}

	/**
	 * 
	 * @param modalParent the parent to set
	 */
	public void setParent(Component modalParent) {
		this.parent = modalParent;
	}

	/**
	 * @return the loadParam
	 */
	public Object getLoadParam() {
		return loadParam;
	}

	/**
	 * @param loadParam the loadParam to set
	 */
	public void setLoadParam(Object loadParam) {
		this.loadParam = loadParam;
	}

	/**
	 * @return the semiModal
	 */
	public boolean isSemiModal() {
		return semiModal;
	}

	/**
	 * @param semiModal the semiModal to set
	 */
	public void setSemiModal(boolean semiModal) {
		this.semiModal = semiModal;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the locationMode
	 */
	public int getLocationMode() {
		return locationMode;
	}

	/**
	 * @param locationMode the locationMode to set
	 */
	public void setLocationMode(int locationMode) {
		this.locationMode = locationMode;
	}

	/**
	 * @return the vars
	 */
	public Map<String, Object> getVars() {
		return vars;
	}

	/**
	 * @param vars the vars to set
	 */
	public void setVars(Map<String, Object> vars) {
		// The map is kept by reference, so changes the caller makes afterwards are visible through
		// getVars().
		this.vars = vars;
	}

	/**
	 * @return the tabName
	 */
	public String getTabName() {
		return tabName;
	}

	/**
	 * @param tabName the tabName to set
	 */
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	/**
	 * @return the window
	 */
	public Object getWindow() {
		return window;
	}

	/**
	 * @param window the window to set
	 */
	public void setWindow(Object window) {
		this.window = window;
	}

	/**
	 * @return the eventPathLink
	 */
	public boolean isEventPathLink() {
		return eventPathLink;
	}

	/**
	 * @param eventPathLink the eventPathLink to set
	 */
	public void setEventPathLink(boolean eventPathLink) {
		this.eventPathLink = eventPathLink;
	}

	/**
	 * @return the properties
	 */
	public Map<String, Object> getProperties() {
		return properties;
	}

	/**
	 * @param properties the properties to set
	 */
	public void setProperties(Map<String, Object> properties) {
		// The map is kept by reference, so changes the caller makes afterwards are visible through
		// getProperties().
		this.properties = properties;
	}

	/**
	 * @return the maximized
	 */
	public boolean isMaximized() {
		return maximized;
	}

	/**
	 * @param maximized the maximized to set
	 */
	public void setMaximized(boolean maximized) {
		this.maximized = maximized;
	}

}
