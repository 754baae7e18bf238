/*
 * Bridges a native logging library to Kotlin appenders held in one ordered list. Slot 0 is the
 * override logger and may be null, and slots from 1 on are appenders. Adding, popping, replacing
 * and resetting entries tell the native side which mode to use. logWithOverrider and
 * logWithAppender deliver a message to slot 0 or to the appenders.
 */
package com.vmware.xsw.logging

import androidx.annotation.Keep
import com.ws1.xsw.logging.LogAppender
import com.ws1.xsw.logging.LogLevel

@Keep
object Logging {
    @JvmStatic
    private external fun enableDebugLoggingNative(enable: Boolean): Unit
    @JvmStatic
    private external fun logNative(level: Int, log: String): Unit
    @JvmStatic
    private external fun setAppenderLoggerNative(): Unit
    @JvmStatic
    private external fun setOverrideLoggerNative(): Unit
    @JvmStatic
    private external fun resetOverrideLoggerNative(): Unit
    @JvmStatic
    private external fun resetAppenderLoggerNative(): Unit

    private val loggerList: MutableList<LogAppender?> = mutableListOf()

    /**
     * The library must load before any external call, including the enableDebugLogging call just
     * after it. The null entry reserves the override slot, so the list starts as [null].
     */
    init {
        System.loadLibrary("logging")
        enableDebugLogging(true)
        loggerList.add(null)
    }

    fun getLoggers(): List<LogAppender?> {
        return loggerList
    }

    @JvmStatic
    fun addLogger(logger: LogAppender) {
        // Because the list starts as [null], adding A gives [null, A] and takes the appender
        // branch.
        if (loggerList.isEmpty()) {
            setOverrideLoggerNative()
        } else {
            setAppenderLoggerNative()
        }
        loggerList.add(logger)
    }

    @JvmStatic
    fun enableDebugLogging(enable: Boolean) {
        enableDebugLoggingNative(enable)
    }

    @JvmStatic
    fun log(level: Int, log: String) {
        logNative(level, log)
    }

    @JvmStatic
    fun popLogger() {
        // Removes the last entry. Emptying the list restores the null override slot, and leaving
        // only slot 0 tells the native side that no appenders remain.
        loggerList.removeAt(loggerList.lastIndex)
        if (loggerList.size == 0) {
            resetDefaultLogger()
        } else if (loggerList.size == 1) {
            resetAppenderLoggerNative()
        }
    }

    @JvmStatic
    fun replaceLogger(position: Int, logger: LogAppender) {
        loggerList[position] = logger
        if (position == 0) {
            setOverrideLoggerNative()
        }
    }

    @JvmStatic
    fun resetDefaultLogger() {
        if (loggerList.size > 0) {
            loggerList[0] = null
        } else {
            loggerList.add(null)
        }
        resetOverrideLoggerNative()
    }

    @JvmStatic
    fun resetLoggers() {
        loggerList.clear()
        resetDefaultLogger()
        resetAppenderLoggerNative()
    }

    @JvmStatic
    @Throws(Exception::class)
    fun logWithOverrider(level: Int, log: String) {
        if (loggerList.size <= 0) {
            throw Exception("Custom logger not present")
        }
        val firstLogger = loggerList.firstOrNull()
            ?: throw Exception("Custom logger not present")
        firstLogger.log(LogLevel.fromValue(level), log)
    }

    @JvmStatic
    @Throws(Exception::class)
    fun logWithAppender(level: Int, log: String) {
        if (loggerList.size < 2) {
            throw Exception("Not enough appender loggers present")
        }
        // Starts at 1 so the override slot is skipped, and null entries are passed over.
        for (i in 1 until loggerList.size) {
            val logger = loggerList[i] ?: continue
            logger.log(LogLevel.fromValue(level), log)
        }
    }

}
