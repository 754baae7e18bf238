package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int AUTHENTICATION_ACTIVITY = com.lanrilor.browser.R.layout.authentication_activity;
    public static final int awsdk_activity_open_source_license = com.lanrilor.browser.R.layout.awsdk_activity_open_source_license;
    public static final int awsdk_setting_activity = com.lanrilor.browser.R.layout.awsdk_setting_activity;
}
