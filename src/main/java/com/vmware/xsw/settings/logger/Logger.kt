/*
 * Holds a single Kotlin log sink for a native logger. log forwards to native code, and
 * logWithLogger writes a message to the current sink, if there is one.
 */
package com.vmware.xsw.settings.logger

import androidx.annotation.Keep
import com.ws1.xsw.settings.logger.LogSink
import com.ws1.xsw.settings.logger.LoggerLevel

@Keep
object Logger {
    @JvmStatic
    private external fun log_(level: Int, log: String)
    @JvmStatic
    private external fun logger_set_()

    private var currentLogger: LogSink? = null

    fun getLogger(): LogSink? {
        return currentLogger
    }

    fun setLogger(logger: LogSink?) {
        currentLogger = logger
    }

    @JvmStatic
    fun set(logger: LogSink) {
        // Native registration happens only when no sink is set yet, and later calls just swap the
        // sink.
        if (currentLogger == null) {
            currentLogger = logger
            logger_set_()
        } else {
            currentLogger = logger
        }
    }

    @JvmStatic
    fun log(level: Int, log: String) {
        log_(level, log)
    }

    @JvmStatic
    fun logWithLogger(level: Int, log: String) {
        currentLogger?.let {
            // The !! throws if fromValue returns null for this value.
            val loggerLevel = LoggerLevel.fromValue(level)!!
            it.write(loggerLevel, log)
        }
    }

}
