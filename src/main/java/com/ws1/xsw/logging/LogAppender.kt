package com.ws1.xsw.logging

/**
 * Receives the messages the native logging library writes, with their level.
 */
interface LogAppender {
    fun log(level: LogLevel, log: String)
}
