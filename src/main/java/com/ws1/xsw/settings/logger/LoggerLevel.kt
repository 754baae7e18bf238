/*
 * Maps integer severities 0 to 3 to named levels; fromValue returns null otherwise.
 */
package com.ws1.xsw.settings.logger

enum class LoggerLevel(val value: Int) {
    info(0),
    debug(1),
    warning(2),
    error(3);

    companion object Lookup {
        private val levels = LoggerLevel.values()
        fun fromValue(value: Int) : LoggerLevel? = levels.firstOrNull { it.value == value }
    }
}
