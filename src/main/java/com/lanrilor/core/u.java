package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class u {
    private u() {
    }

    public static final int D = com.lanrilor.browser.R.layout.d;
    public static final int O = com.lanrilor.browser.R.layout.o;
    public static final int s = com.lanrilor.browser.R.layout.s;
}
