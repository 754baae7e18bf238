/*
 * Maps four log levels to integer codes 0 to 3 and back.
 */
package com.ws1.xsw.logging

enum class LogLevel(private val value: Int) {
    debug(0),
    info(1),
    warning(2),
    error(3);

    fun getValue(): Int {
        return value
    }

    companion object {
        private val TAG: String = javaClass.name

        /**
         * For example, 2 yields warning; any code outside 0 to 3 throws IllegalArgumentException
         * listing the valid codes.
         */
        fun fromValue(value: Int): LogLevel {
            return when (value) {
                info.getValue() -> info
                debug.getValue() -> debug
                warning.getValue() -> warning
                error.getValue() -> error
                else -> throw IllegalArgumentException("Invalid LogLevel value: ${value}, values: ${entries.map { it.getValue() }}")
            }
        }
    }
}
