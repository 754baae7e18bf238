package com.lanrilor.core;

public abstract class ThemeResourceIds {
    public static final int themeDefault;
    public static final int themeDark;

    static {
        // Assigned in a static block, so these are not compile-time constants and are not inlined.
        themeDefault = 2132148228;
        themeDark = 2132148229;
    }
}
