package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class Colors {
    private Colors() {
    }

    public static final int progressDefault = com.lanrilor.browser.R.color.progressDefault;
    public static final int textDefault = com.lanrilor.browser.R.color.textDefault;
}
