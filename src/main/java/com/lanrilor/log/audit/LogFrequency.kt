package com.lanrilor.log.audit

/**
 * Describes how frequently an event should be logged.
 */
enum class LogFrequency(private val value: Int) {

    NON_RECURRING(0),
    RECURRING(1);
}
