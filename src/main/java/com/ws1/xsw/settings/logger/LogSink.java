package com.ws1.xsw.settings.logger;

/**
 * The SDK will call this function to log messages at different levels.
 * This can be customised using the {@link LoggerKt#setLogger} method.
 */
public interface LogSink {
    /**
     * Called with the level and text of each message the SDK logs.
     */
    void write(LoggerLevel level, String message);
}
