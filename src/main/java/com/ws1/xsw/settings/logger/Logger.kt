/*
 * Bridges logging to native code: log forwards to native output, while logWithLogger hands
 * messages to the registered LogSink, and set tells native code once that a sink now exists.
 */
package com.ws1.xsw.settings.logger

import androidx.annotation.Keep

@Keep
private object Logger {
    var logger: LogSink? = null

    @JvmStatic
    fun log(level: Int, log: String) {
        log_(level, log)
    }

    @JvmStatic
    fun logWithLogger(level: Int, log: String) {
        val currentLogger = logger ?: return
        // The level must be 0 to 3; any other value makes fromValue return null and the assertion
        // throw.
        currentLogger.write(LoggerLevel.fromValue(level)!!, log)
    }

    @JvmStatic
    private external fun log_(level: Int, log: String)

    @JvmStatic
    private external fun logger_set_()

    @JvmStatic
    fun set(logger: LogSink) {
        val isNull = Logger.logger == null
        Logger.logger = logger
        // The native notification fires only on the first registration; replacing an existing sink
        // just swaps the reference.
        if (isNull) {
            logger_set_()
        }
    }
}
