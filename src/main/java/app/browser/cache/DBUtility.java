/*
 * Converts nullable strings to boolean, int or long values, returning the caller's default instead
 * of failing.
 */
package app.browser.cache;

import app.browser.util2.Logger2;
import app.browser.util2.LogTagBuilder;

public abstract class DBUtility {
    private static final String TAG = LogTagBuilder.tagFor("DBUtility");

    public static boolean parseBoolean(String str, boolean defaultVal) {
        // Matches true or false ignoring case but without trimming, so null, " true" or "yes" all
        // yield defaultVal.
        return (str == null) ? defaultVal : (str.equalsIgnoreCase("true") ? true : (str.equalsIgnoreCase("false") ? false : defaultVal));
    }

    public static int parseInt(String str, int defaultVal) {
        int value = defaultVal;
        if (str != null) {
            try {
                // Trimming lets " 42 " parse to 42. Text or an out-of-range value such as
                // "3000000000" throws, is logged, and leaves defaultVal.
                value = Integer.parseInt(str.trim());
            } catch (NumberFormatException e) {
                Logger2.logErrorWithThrowable(TAG, "convertToIntValue Exception ", e);
            }
        }
        return value;
    }

    public static long parseLong(String str, long defaultVal) {
        long value = defaultVal;
        if (str != null) {
            try {
                value = Long.parseLong(str.trim());
            } catch (NumberFormatException e) {
                Logger2.logErrorWithThrowable(TAG, "convertToLongValue Exception ", e);
            }
        }
        return value;
    }
}
