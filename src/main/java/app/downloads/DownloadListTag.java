/*
 * Builds the download list view model's log tag once, at class load, and exposes it through
 * getTag.
 */
package app.downloads;

import app.browser.util2.LogTagBuilder;

public abstract class DownloadListTag {
    private static final String TAG = LogTagBuilder.tagFor("DownloadListViewModel");

    public static final String getTag() {
        return TAG;
    }
}
