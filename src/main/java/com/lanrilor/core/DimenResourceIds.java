/*
 * Exposes three dimension resource ids as integer constants, each assigned once in a static
 * initializer.
 */
package com.lanrilor.core;

public abstract class DimenResourceIds {
    public static final int firstDimen;
    public static final int secondDimen;
    public static final int thirdDimen;

    static {
        firstDimen = 2131165802;
        secondDimen = 2131165803;
        thirdDimen = 2131166656;
    }
}
