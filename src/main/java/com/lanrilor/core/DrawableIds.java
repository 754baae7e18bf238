package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class DrawableIds {
    private DrawableIds() {
    }

    public static final int emailIcon = com.lanrilor.browser.R.drawable.email_icon;
    public static final int homeIndicator = com.lanrilor.browser.R.drawable.awsdk_back_arrow_toolbar;
    public static final int listDivider = com.lanrilor.browser.R.drawable.list_divider;
    public static final int phoneIcon = com.lanrilor.browser.R.drawable.phone_icon;
}
