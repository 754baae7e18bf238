/*
 * Project enum, not java.util.TimeZone: a time window is read as device time, UTC or unknown.
 */
package com.ws1.wha.model

enum class TimeZone {
    UNKNOWN, DEVICE, UTC
}
