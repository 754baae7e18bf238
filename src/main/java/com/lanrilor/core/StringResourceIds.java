package com.lanrilor.core;

public abstract class StringResourceIds {
    public static final int stringDefault;

    static {
        // Set in a static block, so callers read it at run time.
        stringDefault = 2131820544;
    }
}
