package com.lannovo.xml2swing.components.handler;

import java.awt.Component;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Handler for more than one setEnabled() and setVisible() triggered from e.g. an Action.
 *
 */
public class MultichannelPropertiesHandler implements Serializable {

	/**
	 * Combines the enabled and visible requests of several channels: the owner is enabled or
	 * visible only while every channel agrees.
	 */
	private static final long serialVersionUID = 7922174204487842155L;

	/** default channel count. size of array for flags */
	public static int DEFAULT_CHANNELS = 2;

	/** holds enabled channel flags */
	private boolean[] enabledFlags;

	/** holds visible channel flags */
	private boolean[] visibleFlags;

	/** channel-owner */
	private Component owner;

	/**
	 * the channel-count is used to set the size of the internal flag-arrays.
	 *
	 * @param owner channel-owner
	 * @param channels initial channel-count
	 */
	public MultichannelPropertiesHandler(Component owner, int channels) {
		// Channel indexes must lie in 0 to channels - 1. Any other index throws
		// ArrayIndexOutOfBoundsException.
		this.enabledFlags = new boolean[channels];
		this.visibleFlags = new boolean[channels];

		// All channels start true, so the owner stays unchanged until some channel sets false.
		Arrays.fill(enabledFlags, true);
		Arrays.fill(visibleFlags, true);

		this.owner = owner;
	}

	/**
	 * using the default channel count for initializing.
	 *
	 * @param owner channel-owner
	 */
	public MultichannelPropertiesHandler(Component owner) {
		this(owner, DEFAULT_CHANNELS);
	}

	/**
	 * @param array array with boolean-flags
	 * @return true if at least one false entry was found
	 */
	private static boolean hasAnyFalseFlag(boolean[] array) {
		boolean foundFalse = false;

		for (boolean flag : array) {
			if (flag == false) {
				foundFalse = true;
				break;
			}
		}

		return foundFalse;
	}

	/** @param enabled
	 *            new enabled state of owner
	 * @param channel
	 *            set enabled in channel */
	public void setEnabled(boolean enabled, int channel) {
		this.enabledFlags[channel] = enabled;
		// Example with two channels: setEnabled(false, 0) disables the owner, and setEnabled(true,
		// 1) keeps it disabled until channel 0 is true again.
		this.owner.setEnabled(!hasAnyFalseFlag(this.enabledFlags));
	}

	public boolean isEnabled(int channel) {
		// Returns this channel's flag, not the owner's combined state.
		return this.enabledFlags[channel];
	}

	/** @param enabled
	 *            new visible state of owner
	 * @param channel
	 *            set visible in channel */
	public void setVisible(boolean enabled, int channel) {
		this.visibleFlags[channel] = enabled;
		this.owner.setVisible(!hasAnyFalseFlag(this.visibleFlags));
	}

	public boolean isVisible(int channel) {
		return this.visibleFlags[channel];
	}
}
