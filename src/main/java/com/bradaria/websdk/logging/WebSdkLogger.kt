/*
 * Acts as the SDK's single logging entry point. Every call prepends WDSK_PREFIX to the tag and
 * passes the remaining arguments unchanged to each logger returned by
 * LoggerFactory.getEnabledLoggers(), in registration order. No formatting happens here: format
 * strings and arguments travel to the loggers, which expand them. With no loggers registered a
 * call does nothing, and a logger registered twice receives every message twice. The list is
 * fetched again on each call, so registering or removing a logger affects the next message.
 */
package com.bradaria.websdk.logging

object WebSdkLogger {
    
    /**
     * Joined to the tag with no separator, so tag "Net" becomes "WebSDK_Net".
     */
    const val WDSK_PREFIX = "WebSDK_"

    fun d(tag: String, message: String) {
        // Loggers run one after another on the calling thread. If one throws, for example when its
        // formatting rejects the arguments, the loop stops and the loggers after it never see the
        // message.
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.d(WDSK_PREFIX+tag, message)
        }
    }

    fun e(tag: String, message: String) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.e(WDSK_PREFIX+tag, message)
        }
    }

    fun i(tag: String, message: String) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.i(WDSK_PREFIX+tag, message)
        }
    }

    fun v(tag: String, message: String) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.v(WDSK_PREFIX+tag, message)
        }
    }

    fun w(tag: String, message: String) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.w(WDSK_PREFIX+tag, message)
        }
    }

    //Log message and throwable
    fun d(tag: String, message: String, throwable: Throwable) {
        // The same Throwable object goes to every logger; nothing here inspects or logs it itself.
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.d(WDSK_PREFIX+tag, message, throwable)
        }
    }

    fun e(tag: String, message: String, throwable: Throwable) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.e(WDSK_PREFIX+tag, message, throwable)
        }
    }

    fun i(tag: String, message: String, throwable: Throwable) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.i(WDSK_PREFIX+tag, message, throwable)
        }
    }

    fun v(tag: String, message: String, throwable: Throwable) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.v(WDSK_PREFIX+tag, message, throwable)
        }
    }

    fun w(tag: String, message: String, throwable: Throwable) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.w(WDSK_PREFIX+tag, message, throwable)
        }
    }

    //format and arg1
    fun d(tag: String, format: String, arg1: Any) {
        // A call with exactly one format argument binds here because Kotlin prefers the non-vararg
        // match. Each logger is then reached through its matching one-argument AppLogger overload.
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.d(WDSK_PREFIX+tag, format, arg1)
        }
    }

    fun e(tag: String, format: String, arg1: Any) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.e(WDSK_PREFIX+tag, format, arg1)
        }
    }

    fun i(tag: String, format: String, arg1: Any) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.i(WDSK_PREFIX+tag, format, arg1)
        }
    }

    fun v(tag: String, format: String, arg1: Any) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.v(WDSK_PREFIX+tag, format, arg1)
        }
    }

    fun w(tag: String, format: String, arg1: Any) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.w(WDSK_PREFIX+tag, format, arg1)
        }
    }

    //format and 2 arg
    fun d(tag: String, format: String, arg1: Any, arg2: Any) {
        // arg1 and arg2 are forwarded separately, so each logger's two-argument overload is chosen
        // rather than its vararg one.
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.d(WDSK_PREFIX+tag, format, arg1, arg2)
        }
    }

    fun e(tag: String, format: String, arg1: Any, arg2: Any) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.e(WDSK_PREFIX+tag, format, arg1, arg2)
        }
    }

    fun i(tag: String, format: String, arg1: Any, arg2: Any) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.i(WDSK_PREFIX+tag, format, arg1, arg2)
        }
    }

    fun v(tag: String, format: String, arg1: Any, arg2: Any) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.v(WDSK_PREFIX+tag, format, arg1, arg2)
        }
    }

    fun w(tag: String, format: String, arg1: Any, arg2: Any) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.w(WDSK_PREFIX+tag, format, arg1, arg2)
        }
    }

    /// format and varargs
    fun d(tag: String, format: String, vararg args: Any) {
        // The spread operator re-expands args so the call binds to AppLogger's vararg overload
        // with the same elements. Without it, the array would be sent as one value to the
        // single-argument overload.
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.d(WDSK_PREFIX+tag, format, *args)
        }
    }

    fun e(tag: String, format: String, vararg args: Any) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.e(WDSK_PREFIX+tag, format, *args)
        }
    }

    fun i(tag: String, format: String, vararg args: Any) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.i(WDSK_PREFIX+tag, format, *args)
        }
    }

    fun v(tag: String, format: String, vararg args: Any) {
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.v(WDSK_PREFIX+tag, format, *args)
        }
    }

    fun w(tag: String, format: String, vararg args: Any) {
        // A call with only a tag and a format string binds to the two-String overload near the top
        // instead. So the vararg path only receives three or more format arguments, or an array
        // passed with a spread.
        LoggerFactory.getEnabledLoggers().forEach { thisLogger ->
            thisLogger.w(WDSK_PREFIX+tag, format, *args)
        }
    }

}
