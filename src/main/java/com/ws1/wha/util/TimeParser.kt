package com.ws1.wha.util

import com.ws1.wha.model.TimeZone
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Time arithmetic of the work hour policies. Times of day are minutes after midnight; days are
 * Monday-first, MON = 1 to SUN = 7 (TimeScheduleDay ordinals).
 */
object TimeParser {
    private const val MINUTES_PER_DAY = 24 * 60

    fun getCurrentEpochTime(): Long = System.currentTimeMillis()

    /**
     * The zone id a time window's timezone stands for: UTC, else the device's zone.
     */
    fun translateTimeZone(timeZone: TimeZone): String =
        if (timeZone == TimeZone.UTC) "UTC" else java.util.TimeZone.getDefault().id

    /** First millisecond of the given date in the zone. */
    fun getEpochTimeMilliSecondsStartDate(date: String, timeZone: String, dateFormat: String): Long =
        startOfDay(date, timeZone, dateFormat).timeInMillis

    /** Last millisecond of the given date in the zone. */
    fun getEpochTimeMilliSecondsEndDate(date: String, timeZone: String, dateFormat: String): Long =
        startOfDay(date, timeZone, dateFormat).apply { add(Calendar.DAY_OF_MONTH, 1) }.timeInMillis - 1

    /** "HH:mm" as minutes after midnight. */
    fun convert24HourTimeToInt(time: String): Int {
        val parts = time.split(":")
        return parts[0].trim().toInt() * 60 + (parts.getOrNull(1)?.trim()?.toInt() ?: 0)
    }

    /** The end of a window starting at startTime and lasting duration ("HH:mm"); may pass midnight. */
    fun getEndTimeFromDuration(startTime: String, duration: String): Int =
        convert24HourTimeToInt(startTime) + convert24HourTimeToInt(duration)

    /**
     * Whether now lies between the dates, on an allowed day (null: every day) and inside the
     * window of that day; a window that passes midnight counts for the early hours of the next day.
     */
    fun parseAllTimeConstraints(
        startDate: Long,
        endDate: Long,
        startTime: Int,
        endTime: Int,
        days: List<Int>?,
        timeZone: String
    ): Boolean {
        val now = getCurrentEpochTime()
        if (now < startDate || now > endDate) return false
        val calendar = Calendar.getInstance(java.util.TimeZone.getTimeZone(timeZone))
        calendar.timeInMillis = now
        val minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        val day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
        val previousDay = if (day == 1) 7 else day - 1
        if ((days == null || day in days) && minute >= startTime && minute < endTime) return true
        return (days == null || previousDay in days) && minute + MINUTES_PER_DAY >= startTime &&
            minute + MINUTES_PER_DAY < endTime
    }

    private fun startOfDay(date: String, timeZone: String, dateFormat: String): Calendar {
        val format = SimpleDateFormat(dateFormat, Locale.US)
        format.timeZone = java.util.TimeZone.getTimeZone(timeZone)
        val calendar = Calendar.getInstance(format.timeZone)
        calendar.time = format.parse(date)!!
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }
}
