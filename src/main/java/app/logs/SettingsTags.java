package app.logs;

import app.browser.util2.LogTagBuilder;

/**
 * Computes one log tag from a fixed name at class load and returns it from getTag().
 */
public abstract class SettingsTags {

    private static final String TAG = LogTagBuilder.tagFor("SettingsSupportViewModel");

    public static final String getTag() {
        return TAG;
    }
}
