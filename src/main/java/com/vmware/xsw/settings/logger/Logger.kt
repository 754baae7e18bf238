package com.vmware.xsw.settings.logger

import androidx.annotation.Keep

@Keep
object Logger {
    @JvmStatic
    private external fun log_(level: Int, log: String)
    @JvmStatic
    private external fun logger_set_()

    private var currentLogger: LoggerAppender? = null

    fun getLogger(): LoggerAppender? {
        return currentLogger
    }

    fun setLogger(logger: LoggerAppender?) {
        currentLogger = logger
    }

    @JvmStatic
    fun set(logger: LoggerAppender) {
        // logger_set_ runs only when moving from no logger to a logger.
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
            // A level outside 0..3 gives null here, and !! then throws.
            val loggerLevel = LoggerLevel.fromValue(level)!!
            it.log(loggerLevel, log)
        }
    }

}
