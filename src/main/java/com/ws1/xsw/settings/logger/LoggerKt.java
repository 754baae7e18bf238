/*
 * Forwards log calls to Logger with the level's value, and installs the LogSink there.
 */
package com.ws1.xsw.settings.logger;

public abstract class LoggerKt {
    public static final void log(LoggerLevel level, String log) {
        Logger.log(level.getValue(), log);
    }

    public static final void setLogger(LogSink logger) {
        Logger.set(logger);
    }
}
