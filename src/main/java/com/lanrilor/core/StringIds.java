package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class StringIds {
    private StringIds() {
    }

    public static final int COMMUNICATION_ERROR = com.lanrilor.browser.R.string.COMMUNICATION_ERROR;
    public static final int DEFAULT_ERROR = com.lanrilor.browser.R.string.DEFAULT_ERROR;
    public static final int ERROR_TITLE = com.lanrilor.browser.R.string.ERROR_TITLE;
    public static final int NETWORK_ERROR = com.lanrilor.browser.R.string.NETWORK_ERROR;
}
