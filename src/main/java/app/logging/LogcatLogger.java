package app.logging;

import android.util.Log;

import app.logging.d_2;

import kotlin.jvm.internal.Intrinsics;

public final class LogcatLogger implements d_2 {
    public static final LogcatLogger instance = new LogcatLogger();

    private LogcatLogger() {
    }

    /**
     * Writes message to Logcat at debug level under tag; neither may be null.
     */
    @Override
    public void a(String tag, String message) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        Log.d(tag, message);
    }
}
