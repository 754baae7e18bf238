package utils;

import app.util.Logger2;

/**
 * The network layer's logging calls, written through {@link Logger2}; trace lines go out at
 * verbose level.
 */
public final class Logger {

    private Logger() {
    }

    public static void logTrace(String message) {
        Logger2.verbose(message);
    }

    public static void logVerbose(String tag, String message) {
        Logger2.verbose(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Logger2.debug(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Logger2.info(tag, message);
    }

    public static void logWarning(String message) {
        Logger2.warn(message);
    }

    public static void logError(String message) {
        Logger2.error(message);
    }

    public static void logError(String tag, String message, Throwable tr) {
        Logger2.error(tag, message, tr);
    }

    public static void logException(String message, Throwable tr) {
        Logger2.logException(message, tr);
    }
}
