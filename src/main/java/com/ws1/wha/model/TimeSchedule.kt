/*
 * Describes one schedule as date strings, with optional start and end times, duration and days.
 */
package com.ws1.wha.model

open class TimeSchedule(val startDate: String, val endDate: String, val startTime: String?,
                   val endTime: String?, val duration: String?, val supportedDays: List<TimeScheduleDay>?)
