package app.logging;

import android.util.Log;

import app.logging.d_2;

import mp.o_2;

public final class LogcatLogger implements d_2 {
    public static final LogcatLogger instance = new LogcatLogger();

    private LogcatLogger() {
    }

    /**
     * Writes message to Logcat at debug level under tag; neither may be null.
     */
    @Override
    public void a(String tag, String message) {
        o_2.f(tag, "tag");
        o_2.f(message, "message");
        Log.d(tag, message);
    }
}
