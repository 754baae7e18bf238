/*
 * Bridges the SCEP library's logging interface to Logger2 by overloading each level v, i, d, w and
 * e for a plain message, one format argument, two format arguments, a throwable and varargs.
 * Plain, one-argument and varargs calls go through Logger2's $default entry points with fixed
 * trailing constants, while the two-argument and throwable shapes call Logger2's direct overloads.
 * Every method returns nothing.
 */
package certificate;

import app.util.Logger2;
import com.lanrilor.sdk.certificate.scep.logging.SCEPLogger;

/**
 * Forwards SCEP logging to the app's logger.
 */
public final class ScepLoggerAdapter implements SCEPLogger {

    /**
     * Only the tag and message are passed on; the remaining arguments are the same constants that
     * every plain-message overload here uses.
     */
    public void v(String tag, String message) {
        Logger2.v$default(tag, message, null, 4, null);
    }

    public void i(String tag, String message) {
        Logger2.i$default(tag, message, null, 4, null);
    }

    public void d(String tag, String message) {
        Logger2.d$default(tag, message, null, 4, null);
    }

    public void w(String tag, String message) {
        Logger2.w$default(tag, message, null, 4, null);
    }

    public void e(String tag, String message) {
        Logger2.e$default(tag, message, null, 4, null);
    }

    /**
     * The single argument travels right after the format string, followed by the constants shared
     * with the other one-argument and varargs overloads.
     */
    public void v(String tag, String format, Object arg1) {
        Logger2.v$default(tag, format, arg1, null, 8, null);
    }

    public void i(String tag, String format, Object arg1) {
        Logger2.i$default(tag, format, arg1, null, 8, null);
    }

    public void d(String tag, String format, Object arg1) {
        Logger2.d$default(tag, format, arg1, null, 8, null);
    }

    public void w(String tag, String format, Object arg1) {
        Logger2.w$default(tag, format, arg1, null, 8, null);
    }

    public void e(String tag, String format, Object arg1) {
        Logger2.e$default(tag, format, arg1, null, 8, null);
    }

    public void v(String tag, String format, Object arg1, Object arg2) {
        // not forwarded
    }

    /**
     * Two-argument formats use Logger2's direct four-parameter call rather than a $default entry
     * point.
     */
    public void i(String tag, String format, Object arg1, Object arg2) {
        Logger2.i(tag, format, arg1, arg2);
    }

    public void d(String tag, String format, Object arg1, Object arg2) {
        Logger2.d(tag, format, arg1, arg2);
    }

    public void w(String tag, String format, Object arg1, Object arg2) {
        Logger2.w(tag, format, arg1, arg2);
    }

    public void e(String tag, String format, Object arg1, Object arg2) {
        Logger2.e(tag, format, arg1, arg2);
    }

    public void v(String tag, String message, Throwable throwable) {
        // not forwarded
    }

    public void i(String tag, String message, Throwable throwable) {
        Logger2.i(tag, message, throwable);
    }

    public void d(String tag, String message, Throwable throwable) {
        Logger2.d(tag, message, throwable);
    }

    public void w(String tag, String message, Throwable throwable) {
        Logger2.w(tag, message, throwable);
    }

    public void e(String tag, String message, Throwable throwable) {
        Logger2.e(tag, message, throwable);
    }

    /**
     * The whole args array is passed in the same slot that the one-argument overload fills with
     * its single value, with the same trailing constants.
     */
    public void v(String tag, String format, Object... args) {
        Logger2.v$default(tag, format, args, null, 8, null);
    }

    public void i(String tag, String format, Object... args) {
        Logger2.i$default(tag, format, args, null, 8, null);
    }

    public void d(String tag, String format, Object... args) {
        Logger2.d$default(tag, format, args, null, 8, null);
    }

    public void w(String tag, String format, Object... args) {
        Logger2.w$default(tag, format, args, null, 8, null);
    }

    public void e(String tag, String format, Object... args) {
        Logger2.e$default(tag, format, args, null, 8, null);
    }
}
