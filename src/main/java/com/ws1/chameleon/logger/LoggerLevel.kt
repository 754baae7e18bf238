/*
 * Log levels with integer codes 0 to 3. fromValue returns null for any other code.
 */
package com.ws1.chameleon.logger

public enum class LoggerLevel(val value: Int) {
    info(0),
    debug(1),
    warning(2),
    error(3);

    companion object {
        fun fromValue(value: Int) = values().find { it.value == value }
    }
}
