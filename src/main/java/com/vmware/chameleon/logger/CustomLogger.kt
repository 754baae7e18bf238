/*
 * Callback contract that receives each log message with its level.
 */
package com.vmware.chameleon.logger

import com.ws1.chameleon.logger.LoggerLevel

interface CustomLogger {
    fun log(level: LoggerLevel, log: String)
}
