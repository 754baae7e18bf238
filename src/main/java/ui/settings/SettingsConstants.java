/*
 * Holds a log tag that is built once, when the class loads, from the name "SettingsViewModel".
 */
package ui.settings;

import app.browser.util2.LogTagBuilder;

abstract public class SettingsConstants {
    public static final String getTag() {
        return SettingsConstants.TAG;
    }

    private static final String TAG;

    static {
        TAG = LogTagBuilder.tagFor("SettingsViewModel");
    }
}
