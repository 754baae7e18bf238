package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class Layouts {
    private Layouts() {
    }

    public static final int progressButton = com.lanrilor.browser.R.layout.progress_button;
}
