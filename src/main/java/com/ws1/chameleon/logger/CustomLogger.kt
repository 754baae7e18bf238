/*
 * Contract for receiving log messages with their level; implementers decide where the messages go.
 */
package com.ws1.chameleon.logger

interface CustomLogger {
    fun log(level: LoggerLevel, log: String)
}
