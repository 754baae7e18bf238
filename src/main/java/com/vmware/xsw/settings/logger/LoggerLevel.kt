/*
 * Defines four logger levels numbered 0 to 3.
 */
package com.vmware.xsw.settings.logger

enum class LoggerLevel constructor(val value: Int) {
    info(0),
    debug(1),
    warning(2),
    error(3);

    companion object {
        private val levels = LoggerLevel.values()

        /**
         * Scans the cached values in order, so for example 3 gives error and 7 gives null.
         */
        fun fromValue(value: Int): LoggerLevel? {
            for (i in levels.indices) {
                if (levels[i].value == value) {
                    return levels[i]
                }
            }
            return null
        }
    }
}
