package app.logs;

import logging.TagUtils;

public abstract class SettingsTags {

    private static final String TAG = TagUtils.buildTag("SettingsSupportViewModel");

    public static final String getTag() {
        return TAG;
    }
}
