package com.lanrilor.core;

public abstract class LayoutResourceIdsAlt {
    public static final int layoutAlt;

    static {
        // Set in a static initializer, so it is not a compile-time constant.
        layoutAlt = 2130968661;
    }
}
