package app.logs;

import logging.TagUtils;

public abstract class MainActivityTags {

    private static final String TAG = TagUtils.buildTag("MainActivityViewModel");

    public static final String getTag() {
        return TAG;
    }
}
