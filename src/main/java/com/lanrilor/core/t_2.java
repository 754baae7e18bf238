package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class t_2 {
    private t_2() {
    }

    public static final int G = com.lanrilor.browser.R.id.G;
    public static final int S = com.lanrilor.browser.R.id.S;
    public static final int V = com.lanrilor.browser.R.id.V;
    public static final int Y = com.lanrilor.browser.R.id.Y;
    public static final int h = com.lanrilor.browser.R.id.h;
    public static final int l = com.lanrilor.browser.R.id.l;
    public static final int r = com.lanrilor.browser.R.id.r;
    public static final int u = com.lanrilor.browser.R.id.u;
    public static final int w0 = com.lanrilor.browser.R.id.w0;
    public static final int x0 = com.lanrilor.browser.R.id.x0;
}
