/*
 * Exposes one integer resource id, set once in a static initializer.
 */
package com.lanrilor.core;

public abstract class IntegerResourceIds {
    public static final int integerDefault;

    static {
        integerDefault = 2131886080;
    }
}
