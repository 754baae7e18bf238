package app.browser.util2;

/*
 * Class used for log tags related to the feature registry feature
 */

public abstract class LogTags {
    /**
     * Returns the Feature Registry tag, built once when the class loads.
     */
    public static final String getTag() {
        return TAG;
    }

    /*
     * The log tag for Feature Registry
     */
    private static final String TAG = LogTagBuilder.tagFor("BrowserFeaturesRegistry");
}
