/*
 * Holds one log tag, built once when the class loads and returned by getTag.
 */
package com.lanrilor.browser.ui;

import app.browser.util2.LogTagBuilder;

public abstract class FragmentTags {
    private static final String tag = LogTagBuilder.tagFor("SettingsSupportFragment");

    public static final String getTag() {
        return tag;
    }
}
