package app.logging2;

import android.util.Log;

import app.logs2.LogConfig;

/**
 * A template that turns one log call into the line the aggregator writes; the config does not
 * change the line.
 */
public abstract class LogFormatter implements LogSink {

    public abstract String format(int logLevel, String tag, String message, Throwable throwable);

    @Override
    public Object write(int priority, String tag, String msg, Throwable thrown) {
        return format(priority, tag, msg, thrown);
    }

    @Override
    public Object log(int priority, String tag, String msg, Throwable thrown, LogConfig config) {
        return LogDispatchHelper.logWithConfig(this, priority, tag, msg, thrown, config);
    }

    protected String levelName(int logLevel) {
        switch (logLevel) {
            case Log.VERBOSE:
                return "VERBOSE";
            case Log.DEBUG:
                return "DEBUG";
            case Log.INFO:
                return "INFO";
            case Log.WARN:
                return "WARN";
            case Log.ERROR:
                return "ERROR";
            case Log.ASSERT:
                return "ASSERT";
            default:
                return String.valueOf(logLevel);
        }
    }

    protected String formatThrowable(Throwable throwable) {
        return ThrowableUtils.stackTraceOf(throwable);
    }
}
