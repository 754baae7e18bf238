/*
 * Keeps a single CustomLogger and bridges logging through native functions. ChameleonLog sends
 * messages to log_, and logWithLogger turns a numeric level into a LoggerLevel and passes the text
 * to the stored logger.
 */
package com.vmware.chameleon.logger

import com.ws1.chameleon.logger.LoggerLevel

private object Logger {
    private var logger: CustomLogger? = null

    external fun logger_set_()
    external fun log_(level: Int, log: String)

    fun set(logger: CustomLogger) {
        // Native registration runs only on the first set; later calls just swap the stored logger.
        val setNativeLogger = this.logger == null
        this.logger = logger
        if (setNativeLogger) {
            logger_set_()
        }
    }

    @JvmStatic
    fun log(level: Int, log: String) {
        log_(level, log)
    }

    @JvmStatic
    fun logWithLogger(level: Int, log: String) {
        // Messages are dropped when no logger has been set.
        this.logger?.let { logger ->
            val loggerLevel = LoggerLevel.fromValue(level)!!
            logger.log(loggerLevel, log)
        }
    }
}



fun ChameleonLog(level: LoggerLevel, log: String) {
    Logger.log(level.value, log)
}

fun ChameleonLoggerSet(logger: CustomLogger) {
    Logger.set(logger)
}
