package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class CaptureMessages {
    private CaptureMessages() {
    }

    public static final int awsdk_open_source_fragment = com.lanrilor.browser.R.id.awsdk_open_source_fragment;
    public static final int awsdk_sample_frame = com.lanrilor.browser.R.string.awsdk_sample_frame;
}
