package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class Styleable {
    private Styleable() {
    }

    public static final int[] progressButton = com.lanrilor.browser.R.styleable.ProgressButton;
    public static final int progressButtonProgressColor = com.lanrilor.browser.R.styleable.ProgressButton_progressColor;
    public static final int progressButtonText = com.lanrilor.browser.R.styleable.ProgressButton_text;
    public static final int progressButtonTextColor = com.lanrilor.browser.R.styleable.ProgressButton_textColor;
}
