package com.lanrilor.core;

public abstract class LayoutResourceIds {
    public static final int layoutMain;

    static {
        // Assigned in a static block, so it is not inlined into callers.
        layoutMain = 2130903041;
    }

    // Resource ids that callers read by these names, taken from the generated R.
    public static final int feedback_bottom_sheet = com.lanrilor.browser.R.layout.feedback_bottom_sheet;
}
