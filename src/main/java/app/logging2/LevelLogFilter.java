/*
 * Filter that passes a message when its level is at or above a mutable minimum. The config-aware
 * check drops the config and applies the same level test.
 */
package app.logging2;

import app.logs2.LogConfig;

public class LevelLogFilter implements LogFilter {
    private int minLevel;

    public LevelLogFilter(int minLevel) {
        this.minLevel = minLevel;
    }

    @Override // app.logging2.LogFilter
    public boolean isLoggableWithConfig(int logLevel, String tag, String message, Throwable throwable, LogConfig logConfig) {
        return LogFilter.FilterHelper.checkLoggable(this, logLevel, tag, message, throwable, logConfig);
    }

    public int getMinLevel() {
        return this.minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    @Override // app.logging2.LogFilter
    public boolean isLoggable(int logLevel, String tag, String message, Throwable throwable) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tag, "tag");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(message, "msg");
        // The bound is inclusive: with minLevel 4, level 4 passes and level 3 is rejected.
        return logLevel >= getMinLevel();
    }
}
