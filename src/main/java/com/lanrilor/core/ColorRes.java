package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int RESULT = com.lanrilor.browser.R.color.RESULT;
    public static final int RESULT_POINT = com.lanrilor.browser.R.color.RESULT_POINT;
    public static final int VIEWFINDER_MASK = com.lanrilor.browser.R.color.VIEWFINDER_MASK;
    public static final int overlayBackground = com.lanrilor.browser.R.color.overlayBackground;
    public static final int progress_tint = com.lanrilor.browser.R.color.progress_tint;
}
