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
        mp.o_2.f(tag, "tag");
        mp.o_2.f(message, "msg");
        return logLevel >= getMinLevel();
    }
}
