/*
 * Passes log messages to native code through log_, and delivers messages identified by a level
 * number to the registered CustomLogger after converting the number to a LoggerLevel.
 */
package com.ws1.chameleon.logger

internal object Logger {

    private var logger: CustomLogger? = null

    fun set(logger: CustomLogger) {
        // The native side is told only when the first logger is set
        val first = this.logger == null
        this.logger = logger
        if (first) {
            logger_set_()
        }
    }

    @JvmStatic
    fun log(level: Int, log: String) {
        log_(level, log)
    }

    @JvmStatic
    fun logWithLogger(level: Int, log: String) {
        this.logger?.let {
            // A level outside 0 to 3 makes fromValue return null, and the !! then throws.
            it.log(LoggerLevel.fromValue(level)!!, log)
        }
    }

    external fun logger_set_()
    external fun log_(level: Int, log: String)
}
