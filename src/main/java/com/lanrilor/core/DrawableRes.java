package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class DrawableRes {
    private DrawableRes() {
    }

    public static final int biometric_icon = com.lanrilor.browser.R.drawable.biometric_icon;
}
