package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class AppSettings {
    private AppSettings() {
    }

    public static final int headerCategoryLayout = com.lanrilor.browser.R.layout.header_category_layout;
}
