/*
 * Moshi-facing TimeSchedule: start_date and end_date are non-null strings, while the times,
 * duration and supported days are declared nullable, so the JSON may leave them out or set them to
 * null.
 */
package com.ws1.wha.json

import com.squareup.moshi.Json
import com.ws1.wha.model.TimeSchedule
import com.ws1.wha.model.TimeScheduleDay

class TimeScheduleJson (
    @Json(name = "start_date") startDate: String,
    @Json(name = "end_date") endDate: String,
    @Json(name = "start_time") startTime: String?,
    @Json(name = "end_time") endTime: String?,
    @Json(name = "duration") duration: String?,
    @Json(name = "supported_days") supportedDays: List<TimeScheduleDay>?
): TimeSchedule(startDate, endDate, startTime, endTime, duration, supportedDays)
