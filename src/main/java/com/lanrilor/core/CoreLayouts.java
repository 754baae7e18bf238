package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class CoreLayouts {
    private CoreLayouts() {
    }

    public static final int appUpdate = com.lanrilor.browser.R.layout.app_update;
}
