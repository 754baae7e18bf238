package com.lanrilor.browser.config;

/**
 * Different modes for browser's security/lockdown
 */
public enum SecurityMode {
	KIOSK(1), RESTRICTED(2);

	private int value;

	SecurityMode(int value) {
		this.value = value;
	}

	/**
	 * Maps a stored integer code back to a mode; any value other than 1 or 2 falls through.
	 */
	public static SecurityMode fromValue(int value) {
		switch (value) {
		case 1:
			return KIOSK;
		case 2:
			return RESTRICTED;
		}
		// defaults to restricted mode
		return RESTRICTED;
	}

	public int getValue() {
		return value;
	}
}
