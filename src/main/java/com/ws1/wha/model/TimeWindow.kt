/*
 * Groups a named, categorized list of schedules under one identifier and one time zone choice.
 */
package com.ws1.wha.model

open class TimeWindow(
        val identifier: String,
        val name: String,
        val description: String,
        val timezone: TimeZone,
        val category: String,
        val schedules: List<TimeSchedule>)
