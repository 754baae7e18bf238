package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static final int awsdk_open_source_licence_activity_title = com.lanrilor.browser.R.string.awsdk_open_source_licence_activity_title;
}
