/*
 * Single shared logger that forwards debug messages to Android logcat at debug level.
 */
package app.logging;

import android.util.Log;

import androidx.window.core.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class LogcatLogger implements Logger {
    public static final LogcatLogger instance = new LogcatLogger();

    private LogcatLogger() {
    }

    @Override
    public void debug(String tag, String message) {
        // A null tag or message throws before anything is logged.
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        Log.d(tag, message);
    }
}
