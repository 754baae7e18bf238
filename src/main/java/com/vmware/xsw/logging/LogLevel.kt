/*
 * Maps four log levels to the integer values 0 through 3 and converts an integer back to its
 * level.
 */
package com.vmware.xsw.logging

enum class LogLevel constructor(val value: Int) {
    info(0),
    debug(1),
    warning(2),
    error(3);

    companion object {
        private val CLASS_NAME = javaClass.name

        /**
         * Returns the level with the given value; throws [IllegalArgumentException] for an unknown value.
         */
        fun fromValue(value: Int): LogLevel {
            // Each branch compares against a constant's value, so for example 2 returns warning,
            // and anything outside 0..3 reaches the throw below.
            return when (value) {
                info.value -> info
                debug.value -> debug
                warning.value -> warning
                error.value -> error
                else -> {
                    throw IllegalArgumentException("Invalid LogLevel value: " + value + ", " +
                            "values: " + values().map { it.value })
                }
            }
        }

    }
}
