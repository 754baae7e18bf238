package app.util;

import android.util.Log;

import app.logging2.LogTarget;
import logging.LogTag;

/**
 * Static logging facade over {@link Log}. Messages below the level set through
 * {@link #setLogLevel(int)} are dropped; calls without a tag use {@link #TAG}.
 */
public final class Logger2 {

    static final String TAG = "Logger2";

    private static volatile int logLevel = Log.INFO;

    /** The SDK log pipeline, once SDKLogManager has set it up; it filters by its own level. */
    private static volatile LogTarget logTarget;

    private static final ThreadLocal<Boolean> inTarget = new ThreadLocal<>();

    private Logger2() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setLogTarget(LogTarget target) {
        logTarget = target;
    }

    private static void write(int priority, String tag, String message, Throwable tr) {
        LogTarget target = logTarget;
        // A line the pipeline logs while writing is not fed back into it.
        if (target != null && inTarget.get() == null && target.isEnabled()) {
            inTarget.set(Boolean.TRUE);
            try {
                target.log(priority, tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(message), tr);
            } finally {
                inTarget.remove();
            }
        }
        if (priority < logLevel) {
            return;
        }
        String text = tr == null ? String.valueOf(message) : message + "\n" + Log.getStackTraceString(tr);
        Log.println(priority, tag == null || tag.isEmpty() ? TAG : tag, text);
    }

    public static void verbose(String message) {
        write(Log.VERBOSE, TAG, message, null);
    }

    public static void verbose(String tag, String message) {
        write(Log.VERBOSE, tag, message, null);
    }

    public static void verbose(String tag, String message, Throwable tr) {
        write(Log.VERBOSE, tag, message, tr);
    }

    public static void debug(String message) {
        write(Log.DEBUG, TAG, message, null);
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void debug(String tag, String message, Throwable tr) {
        write(Log.DEBUG, tag, message, tr);
    }

    public static void info(String message) {
        write(Log.INFO, TAG, message, null);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void info(String tag, String message, Throwable tr) {
        write(Log.INFO, tag, message, tr);
    }

    public static void warn(String message) {
        write(Log.WARN, TAG, message, null);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void warn(String message, Throwable tr) {
        write(Log.WARN, TAG, message, tr);
    }

    public static void warn(String tag, String message, Throwable tr) {
        write(Log.WARN, tag, message, tr);
    }

    public static void error(String message) {
        write(Log.ERROR, TAG, message, null);
    }

    public static void error(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void error(String message, Throwable tr) {
        write(Log.ERROR, TAG, message, tr);
    }

    public static void error(String tag, String message, Throwable tr) {
        write(Log.ERROR, tag, message, tr);
    }

    /** Plain messages go out at debug level; with a throwable (as AppLogger2.logError passes one) at error level. */
    public static void log(String message) {
        write(Log.DEBUG, TAG, message, null);
    }

    public static void log(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void log(String tag, String message, Throwable tr) {
        write(Log.ERROR, tag, message, tr);
    }

    public static void logException(String message, Throwable tr) {
        write(Log.ERROR, TAG, message, tr);
    }

    public static void logException(String tag, String message, Throwable tr) {
        write(Log.ERROR, tag, message, tr);
    }

    public static void d(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void i(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void e(String tag, String message, Throwable tr) {
        write(Log.ERROR, tag, message, tr);
    }

    public static void v(String tag, String message, Throwable tr) {
        write(Log.VERBOSE, tag, message, tr);
    }

    public static void logDebug(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void logError(String message) {
        write(Log.ERROR, TAG, message, null);
    }

    public static void logError(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void logError(String message, Throwable tr) {
        write(Log.ERROR, TAG, message, tr);
    }

    public static void warning(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void warning(String tag, String message, Throwable tr) {
        write(Log.WARN, tag, message, tr);
    }

    public static void debug(String message, Throwable tr) {
        write(Log.DEBUG, TAG, message, tr);
    }

    public static void e(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public static void notice(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public static void w(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    /** Calls that name the module ({@link LogTag}) write under the module's tag. */
    public static void verbose(LogTag module, String tag, String message) {
        write(Log.VERBOSE, module.tag(tag), message, null);
    }

    public static void debug(LogTag module, String tag, String message) {
        write(Log.DEBUG, module.tag(tag), message, null);
    }

    public static void info(LogTag module, String tag, String message) {
        write(Log.INFO, module.tag(tag), message, null);
    }

    public static void warn(LogTag module, String tag, String message) {
        write(Log.WARN, module.tag(tag), message, null);
    }

    public static void e(LogTag module, String tag, String message) {
        write(Log.ERROR, module.tag(tag), message, null);
    }
}
