/*
 * Moshi-facing TimeWindow: only schedules has a @Json name, so the other parameters are read under
 * their Kotlin names.
 */
package com.ws1.wha.json

import com.squareup.moshi.Json
import com.ws1.wha.model.TimeWindow
import com.ws1.wha.model.TimeZone

/**
 * schedulesJson keeps the list typed as TimeScheduleJson, and the superclass gets the same list.
 */
class TimeWindowJson (identifier: String,
                      name: String,
                      description: String,
                      timezone: TimeZone,
                      category: String,
                      @Json(name = "schedules") val schedulesJson: List<TimeScheduleJson>
) : TimeWindow(identifier, name, description, timezone, category, schedulesJson)
