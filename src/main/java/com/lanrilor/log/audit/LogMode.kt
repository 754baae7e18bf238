package com.lanrilor.log.audit

/**
 * Different log Mode supported by the Event Logging Module.
 * */
enum class LogMode(private val value: Int) {

    ROLLING_ONLY(1),

    ROLLING_AND_AUDIT(2);
}
