package com.vmware.chameleon.logger

/**
 * Receives log lines once installed through ChameleonLoggerSet.
 */
interface CustomLogger {
    fun log(level: LoggerLevel, log: String)
}
