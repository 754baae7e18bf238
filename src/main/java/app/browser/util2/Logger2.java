/*
 * Formats log messages and checks each level with isLoggable. A message that passes is written to
 * RingLogger and forwarded to app.util.Logger2 at the matching level. Every public level method
 * routes through logFormatted or logFormattedWithThrowable. Both catch any formatting error and
 * emit a short platform debug line instead. Verbose mode is shared static state, made of the
 * loggingEnabled flag and a set of tags that requested it; the two change together under that
 * set's lock.
 */
package app.browser.util2;

import android.util.Log;

import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public abstract class Logger2 {

    static final String TAG = LogTagBuilder.tagPrefix;

    /**
     * Holds every non-null tag that turned verbose logging on; it is also the lock used by
     * setLoggingEnabledFor.
     */
    private final static Set enabledTags = new HashSet();
    /**
     * Matches a % with no % directly before or after it, so literal percent signs can be escaped.
     */
    private static final Pattern LONE_PERCENT_PATTERN = Pattern.compile("(?<!%)%(?!%)");

    static boolean loggingEnabled;

    public static void logDebugWithThrowable(final String tag, final String format, final Throwable tr, final Object... args) {
        logFormattedWithThrowable(Log.DEBUG, tag, tr, format, args);
    }

    public static void logDebug(final String tag, final String format, final Object... args) {
        logFormatted(Log.DEBUG, tag, format, args);
    }

    public static void logErrorWithThrowable(final String tag, final String format, final Throwable tr, final Object... args) {
        logFormattedWithThrowable(Log.ERROR, tag, tr, format, args);
    }

    public static void logError(final String tag, final String format, final Object... args) {
        logFormatted(Log.ERROR, tag, format, args);
    }

    /**
     * Null yields an empty string and UnknownHostException gives only its message; any other
     * throwable gives a full stack trace, but only while verbose logging is on.
     */
    private static String describeThrowable(final Throwable tr) {
        if (tr == null) {
            return "";
        }
        if (tr instanceof UnknownHostException) {
            return tr.getMessage();
        } else {
            return loggingEnabled ? Log.getStackTraceString(tr) : tr.getMessage();
        }
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void logInfoWithThrowable(final String tag, final String format, final Throwable tr, final Object... args) {
        logFormattedWithThrowable(Log.INFO, tag, tr, format, args);
    }

    public static void logInfo(final String tag, final String format, final Object... args) {
        logFormatted(Log.INFO, tag, format, args);
    }

    public static boolean isLoggable(int minLevel) {
        // INFO, WARN, ERROR and ASSERT always pass; DEBUG and VERBOSE pass only when logging is
        // enabled or the platform allows that level for TAG.
        return loggingEnabled || minLevel >= Log.INFO || Log.isLoggable(TAG, minLevel);
    }

    private static void logFormatted(int priority, final String tag, final String format, final Object... args) {
        try {
            if (isLoggable(priority)) {
                // With no args, a format like "100% done" would throw, so each lone % becomes %%:
                // "100%% done" then formats back to "100% done".
                String pattern = (args == null || args.length == 0)
                        ? LONE_PERCENT_PATTERN.matcher(format).replaceAll("%%") : format;
                String message = String.format(pattern, args);
                RingLogger.log(message);
                dispatchToLog(priority, tag, message);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error logging info " + describeThrowable(e));
        }
    }

    private static void logFormattedWithThrowable(final int priority,
                                                  final String tag,
                                                  final Throwable tr,
                                                  final String format, final Object... args) {
        try {
            if (isLoggable(priority)) {
                // Here the format is not escaped, so it must match args; a format error lands in
                // the catch below.
                String message = String.format(format, args) + "\n" + describeThrowable(tr);
                RingLogger.log(message);
                dispatchToLog(priority, tag, message);
            }
        } catch (Exception e) {
            Log.d(TAG, "Error logging info " + describeThrowable(e));
        }
    }

    private static void dispatchToLog(final int priority, final String tag, final String message) {
        // VERBOSE has no case, so verbose messages reach only RingLogger; ASSERT is sent as an
        // error.
        switch (priority) {
            case Log.DEBUG:
                app.util.Logger2.debug(tag, message);
                break;
            case Log.INFO:
                app.util.Logger2.info(tag, message);
                break;
            case Log.WARN:
                app.util.Logger2.warn(tag, message);
                break;
            case Log.ERROR:
            case Log.ASSERT:
                app.util.Logger2.error(tag, message);
                break;
            default:
                break;
        }
    }

    public static void setLoggingEnabled(boolean enabled) {
        setLoggingEnabledFor(enabled, null);
    }

    public static void setLoggingEnabledFor(boolean enabled, Object tag) {
        // Enabling and disabling both read and write the flag and the set, so they run under one
        // lock.
        synchronized (enabledTags) {
            if (enabled) {
                loggingEnabled = true;
                app.util.Logger2.setLogLevel(Log.VERBOSE);
                if (tag != null) enabledTags.add(tag);
            } else {
                // Verbose stays on until every enabling tag has been removed. Enable A and B, then
                // disable A, and it is still on; disable B and it turns off. A null tag removes
                // nothing.
                enabledTags.remove(tag);
                if (enabledTags.isEmpty()) {
                    app.util.Logger2.setLogLevel(Log.INFO);
                    loggingEnabled = false;
                }
            }
        }
    }

    public static void logVerboseWithThrowable(final String tag, final String format, final Throwable tr, final Object... args) {
        logFormattedWithThrowable(Log.VERBOSE, tag, tr, format, args);
    }

    public static void logVerbose(final String tag, final String format, final Object... args) {
        logFormatted(Log.VERBOSE, tag, format, args);
    }

    public static void logWarnWithThrowable(final String tag, final String format, final Throwable tr, final Object... args) {
        logFormattedWithThrowable(Log.WARN, tag, tr, format, args);
    }

    public static void logWarn(final String tag, final String format, final Object... args) {
        logFormatted(Log.WARN, tag, format, args);
    }

    static void logWtfWithThrowable(final String tag, final String format, final Throwable tr, final Object... args) {
        try {
            // ASSERT is above INFO, so this check always passes; unlike the other paths, this one
            // skips RingLogger and always attaches a full stack trace.
            if (isLoggable(Log.ASSERT)) {
                String message = String.format(format, args) + "\n" + Log.getStackTraceString(tr);
                dispatchToLog(Log.ASSERT, tag, message);
            }
        } catch (Exception e) {
            // Failures are reported through the error path under the class TAG, and that path
            // catches its own errors.
            logErrorWithThrowable(TAG, "Exception occured during log", e);
        }
    }

}
