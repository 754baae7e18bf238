package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class CoreId {
    private CoreId() {
    }

    public static final int initializeLogger = com.lanrilor.browser.R.id.initializeLogger;
    public static final int shareLogs = com.lanrilor.browser.R.id.shareLogs;
}
