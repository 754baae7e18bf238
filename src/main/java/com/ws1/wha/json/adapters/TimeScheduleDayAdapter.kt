/*
 * Converts between lowercase three-letter day strings and TimeScheduleDay in both directions for
 * Moshi.
 */
package com.ws1.wha.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.ws1.wha.model.TimeScheduleDay

class TimeScheduleDayAdapter {
    /**
     * Matching is exact and case-sensitive, so "Mon" or "monday" becomes UNKNOWN rather than
     * failing the parse.
     */
    @FromJson
    fun fromJson(value: String): TimeScheduleDay {
        return when (value) {
            "sun" -> TimeScheduleDay.SUN
            "mon" -> TimeScheduleDay.MON
            "tue" -> TimeScheduleDay.TUE
            "wed" -> TimeScheduleDay.WED
            "thu" -> TimeScheduleDay.THU
            "fri" -> TimeScheduleDay.FRI
            "sat" -> TimeScheduleDay.SAT
            else -> TimeScheduleDay.UNKNOWN
        }
    }

    @ToJson
    fun toJson(type: TimeScheduleDay): String {
        // This when has no else branch, so adding a TimeScheduleDay constant stops compilation
        // until it is mapped here.
        return when (type) {
            // "unknown_day" is not matched by fromJson and falls to its else branch, so UNKNOWN
            // survives a round trip.
            TimeScheduleDay.UNKNOWN -> "unknown_day"
            TimeScheduleDay.SUN -> "sun"
            TimeScheduleDay.MON -> "mon"
            TimeScheduleDay.TUE -> "tue"
            TimeScheduleDay.WED -> "wed"
            TimeScheduleDay.THU -> "thu"
            TimeScheduleDay.FRI -> "fri"
            TimeScheduleDay.SAT -> "sat"
        }
    }
}
