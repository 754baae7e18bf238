/*
 * Connects a native logging library to Kotlin LogAppender objects kept in one shared list: slot 0
 * is the override logger, null when unset, and later slots are appenders. Native mode flags are
 * set as the list changes, and the two logWith methods dispatch to those slots.
 */
package com.ws1.xsw.logging

import androidx.annotation.Keep

@Keep
object Logging {
    val loggers: MutableList<LogAppender?> = ArrayList()

    init {
        System.loadLibrary("logging")
        enableDebugLogging(true)
        loggers.add(null)
    }

    @JvmStatic
    private external fun setOverrideLoggerNative()

    @JvmStatic
    private external fun setAppenderLoggerNative()

    @JvmStatic
    private external fun resetOverrideLoggerNative()

    @JvmStatic
    private external fun resetAppenderLoggerNative()

    @JvmStatic
    private external fun logNative(level: Int, log: String)

    // Logging::enableDebugLogging
    @JvmStatic
    fun enableDebugLogging(enabled: Boolean) {
        enableDebugLoggingNative(enabled)
    }
    @JvmStatic
    private external fun enableDebugLoggingNative(enabled: Boolean)

    // Logging::log
    @JvmStatic
    fun log(level: Int, log: String) {
        logNative(level, log)
    }

    // Logging::replaceLogger
    @JvmStatic
    fun replaceLogger(index: Int, logger: LogAppender) {
        // Throws if index is not an existing slot; only index 0 switches native code to override
        // mode.
        loggers[index] = logger
        if (index == 0) {
            setOverrideLoggerNative()
        }
    }

    // Logging::resetDefaultLogger
    @JvmStatic
    fun  resetDefaultLogger() {
        // Leaves slot 0 present and null, re-adding it after the list was cleared.
        if (loggers.size > 0) {
            loggers[0] = null
        } else {
            loggers.add(null)
        }
        resetOverrideLoggerNative()
    }

    // Logging::resetLoggers
    @JvmStatic
    fun resetLoggers() {
        loggers.clear()
        resetDefaultLogger()
        resetAppenderLoggerNative()
    }

    @JvmStatic
    fun addLogger(logger: LogAppender) {
        // A logger added to an empty list takes slot 0 and becomes the override; later ones become
        // appenders.
        if (loggers.size == 0) {
            setOverrideLoggerNative()
        } else {
            setAppenderLoggerNative()
        }
        loggers.add(logger)
    }

    @JvmStatic
    @Throws(Exception::class)
    fun logWithOverrider(level: Int, log: String) {
        if (loggers.size <= 0) {
            throw Exception("Custom logger not present")
        }
        val overrideLogger = loggers.first()
        if (overrideLogger != null) {
            overrideLogger.log(LogLevel.fromValue(level), log)
        } else {
            throw Exception("Custom logger not present")
        }
    }

    @JvmStatic
    @Throws(Exception::class)
    fun logWithAppender(level: Int, log: String) {
        if (loggers.size < 2) {
            throw Exception("Not enough appender loggers present")
        }
        // Slot 0 is skipped because it holds the override, and null entries are ignored.
        for (i : Int in 1 ..< loggers.size) {
            loggers[i]?.log(LogLevel.fromValue(level), log)
        }
    }

    @JvmStatic
    fun popLogger() {
        loggers.removeAt(loggers.lastIndex)
        // Example: popping from two entries to one leaves only slot 0, so native appender mode is
        // reset; popping the last entry restores a null override.
        when (loggers.size) {
            0 -> resetDefaultLogger()
            1 -> resetAppenderLoggerNative()
            else -> null
        }
    }
}
