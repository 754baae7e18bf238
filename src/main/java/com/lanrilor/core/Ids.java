package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class Ids {
    private Ids() {
    }

    public static final int buttonProgress = com.lanrilor.browser.R.id.buttonProgress;
    public static final int buttonText = com.lanrilor.browser.R.id.buttonText;
}
