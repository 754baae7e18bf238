package com.lanrilor.core;

public abstract class LayoutResourceIds {
    public static final int layoutMain;

    static {
        // Assigned in a static block, so it is not inlined into callers.
        layoutMain = 2130903041;
    }
}
