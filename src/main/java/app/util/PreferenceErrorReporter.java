/*
 * Routes preference error codes and strings to the Context when it implements
 * PreferenceErrorListener, and otherwise writes each string to the debug log. reportErrors
 * forwards through reportErrorDetails and reportMessages through reportError. In the fallback path
 * the error code is not logged at all.
 */
package app.util;

import android.content.Context;

import com.lanrilor.storage.PreferenceErrorListener;

public abstract class PreferenceErrorReporter {

    public static void reportErrors(Context context, PreferenceErrorListener.PreferenceErrorCode errorCode, String... values) {
        if (context instanceof PreferenceErrorListener) {
            PreferenceErrorListener preferenceError = (PreferenceErrorListener) context;
            preferenceError.reportErrorDetails(errorCode, values);
        } else {
            // A null varargs array is skipped, and an empty one logs nothing.
            if (values != null) {
                for (String value : values) {
                    Logger2.debug("ReportAdapterUtil", value);
                }
            }
        }
    }

    public static void reportMessages(Context context, PreferenceErrorListener.PreferenceErrorCode errorCode, String... message) {
        if (context instanceof PreferenceErrorListener) {
            PreferenceErrorListener preferenceError = (PreferenceErrorListener) context;
            preferenceError.reportError(errorCode, message);
        } else {
            if (message != null) {
                for (String s : message) {
                    Logger2.debug("ReportAdapterUtil", s);
                }
            }
        }
    }
}
