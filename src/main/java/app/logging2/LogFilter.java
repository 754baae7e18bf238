/*
 * Filter contract with a plain level check and a config-aware variant. FilterHelper supplies a
 * shared config-aware check that validates its arguments and then delegates to isLoggable.
 */
package app.logging2;

import app.logs2.LogConfig;

public interface LogFilter {

    public static abstract class FilterHelper {
        public static boolean checkLoggable(LogFilter logFilter, int level, String tag, String message, Throwable throwable, LogConfig logConfig) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "msg");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(logConfig, "logConfig");
            // The config is checked for null but never consulted.
            return logFilter.isLoggable(level, tag, message, throwable);
        }
    }

    boolean isLoggable(int logLevel, String tag, String message, Throwable throwable);

    boolean isLoggableWithConfig(int logLevel, String tag, String message, Throwable throwable, LogConfig logConfig);
}
