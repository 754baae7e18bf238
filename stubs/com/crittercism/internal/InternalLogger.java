// Stand-in for the crash-report client's own logger (the client is not served): writes to the
// Android log under one tag.
package com.crittercism.internal;

import android.util.Log;

public final class InternalLogger {
    private static final String TAG = "Crittercism";

    private InternalLogger() {
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void exception(Throwable t) {
        Log.e(TAG, "exception", t);
    }
}
