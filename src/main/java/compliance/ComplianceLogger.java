/*
 * Routes compliance log messages to Logger2 at debug, info, warning, error and verbose levels,
 * passing every tag through one tag builder so these entries share a common prefix. The
 * three-argument methods null-check tag and message and forward an optional throwable, while the
 * two-argument forms pass null for it, with notice mapped to info and fatal mapped to error. The
 * helpers ending in Default take a bit mask where bit 4 drops the throwable, so callers can omit
 * it.
 */
package compliance;

import app.util.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class ComplianceLogger {
    public static final ComplianceLogger INSTANCE = new ComplianceLogger();

    private ComplianceLogger() {
    }

    /**
     * An empty tag yields the bare prefix "AW_COMP"; otherwise an underscore joins them, so
     * "ComplianceResults" becomes "AW_COMP_ComplianceResults".
     */
    private static String buildTag(String tag) {
        return tag.length() == 0 ? "AW_COMP" : "AW_COMP_".concat(tag);
    }

    public static void logDebugDefault(ComplianceLogger complianceLogger, String tag, String message, Throwable throwable, int mask, Object unused) {
        // Bit 4 marks the throwable as omitted, so mask 4 logs without a stack trace even if one
        // was passed; the last argument is ignored.
        if ((mask & 4) != 0) {
            throwable = null;
        }
        complianceLogger.logDebug(tag, message, throwable);
    }

    public static void logInfoDefault(ComplianceLogger complianceLogger, String tag, String message, Throwable throwable, int mask, Object unused) {
        if ((mask & 4) != 0) {
            throwable = null;
        }
        complianceLogger.logInfo(tag, message, throwable);
    }

    public static void logWarningDefault(ComplianceLogger complianceLogger, String tag, String message, Throwable throwable, int mask, Object unused) {
        if ((mask & 4) != 0) {
            throwable = null;
        }
        complianceLogger.logWarning(tag, message, throwable);
    }

    public static void logErrorDefault(ComplianceLogger complianceLogger, String tag, String message, Throwable throwable, int mask, Object unused) {
        if ((mask & 4) != 0) {
            throwable = null;
        }
        complianceLogger.logError(tag, message, throwable);
    }

    public static void logDebug(String tag, String message, Throwable th) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        Logger2.debug(buildTag(tag), message, th);
    }

    public static void logInfo(String tag, String message, Throwable th) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        Logger2.info(buildTag(tag), message, th);
    }

    public static void logWarning(String tag, String message, Throwable th) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        Logger2.warning(buildTag(tag), message, th);
    }

    public static void logError(String tag, String message, Throwable th) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(message, "message");
        Logger2.error(buildTag(tag), message, th);
    }

    public static void logDebug(String tag, String message) {
        logDebug(tag, message, null);
    }

    public static void logInfo(String tag, String message) {
        logInfo(tag, message, null);
    }

    public static void logWarning(String tag, String message) {
        logWarning(tag, message, null);
    }

    /**
     * Notice messages are written at info level, so they cannot be told apart from logInfo output.
     */
    public static void logNotice(String tag, String message) {
        logInfo(tag, message, null);
    }

    /**
     * Fatal messages go out at error level with no throwable attached.
     */
    public static void logFatal(String tag, String message) {
        logError(tag, message, null);
    }

    /**
     * Verbose has no three-argument public form; the mask variant below covers the throwable case.
     */
    public static void logVerbose(String tag, String message) {
        Logger2.verbose(buildTag(tag), message, null);
    }

    /**
     * Applies the same bit-4 rule as the other Default helpers inline, then logs at verbose.
     */
    public static void logVerbose(ComplianceLogger complianceLogger, String tag, String message, Throwable throwable, int mask, Object unused) {
        Logger2.verbose(buildTag(tag), message, (mask & 4) != 0 ? null : throwable);
    }
}
