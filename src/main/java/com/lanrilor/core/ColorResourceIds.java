/*
 * Exposes one color resource id, assigned once in a static initializer.
 */
package com.lanrilor.core;

public abstract class ColorResourceIds {
    public static final int colorPrimary;

    static {
        colorPrimary = 2131623939;
    }
}
