package com.lanrilor.core;

/**
 * Resource ids the code reads by these names, taken from the generated R.
 */
public final class StyleIds {
    private StyleIds() {
    }

    public static final int SimplifiedEnrollmentLoginTheme_EULA = com.lanrilor.browser.R.style.SimplifiedEnrollmentLoginTheme_EULA;
    public static final int loginTheme = com.lanrilor.browser.R.style.loginTheme;
    public static final int progressDialogStyle = com.lanrilor.browser.R.style.progressDialogStyle;
    public static final int splashTheme = com.lanrilor.browser.R.style.splashTheme;
    public static final int noLayoutLimitTheme = com.lanrilor.browser.R.style.noLayoutLimitTheme;
}
