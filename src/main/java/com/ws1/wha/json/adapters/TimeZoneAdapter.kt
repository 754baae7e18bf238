/*
 * Maps the timezone strings "utc" and "device" to TimeZone and back, and any other string,
 * including other casing, reads as UNKNOWN.
 */
package com.ws1.wha.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.ws1.wha.model.TimeZone

class TimeZoneAdapter {
    @FromJson
    fun fromJson(value: String): TimeZone {
        return when (value) {
            "utc" -> TimeZone.UTC
            "device" -> TimeZone.DEVICE
            else -> TimeZone.UNKNOWN
        }
    }

    @ToJson
    fun toJson(type: TimeZone): String {
        return when (type) {
            // "unknown_timezone" matches no read branch, so it reads back as UNKNOWN and
            // round-trips.
            TimeZone.UNKNOWN -> "unknown_timezone"
            TimeZone.UTC -> "utc"
            TimeZone.DEVICE -> "device"
        }
    }
}
