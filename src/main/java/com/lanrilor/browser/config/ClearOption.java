package com.lanrilor.browser.config;

/**
 * Enum of items that can be cleared
 */
public enum ClearOption {
	/**
	 * Each option carries a fixed integer code, 0 to 2 in declaration order.
	 */
	CLEAR_HISTORY(0), CLEAR_CACHE(1), CLEAR_COOKIES(2);
	
	private int value;

	ClearOption(int value) {
		this.value = value;
	}
}
