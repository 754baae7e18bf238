package app.telemetry2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Epoch times for analytics and timed lists, in seconds (the unit of an analytic's time to live).
 */
object TimeUtils {
    @JvmStatic
    fun getTimestampInSeconds(): Long = System.currentTimeMillis() / 1000

    @JvmStatic
    fun currentTime(): Long = getTimestampInSeconds()

    @JvmStatic
    fun currentTimeSeconds(): Long = getTimestampInSeconds()

    @JvmStatic
    fun currentTimestamp(): Long = getTimestampInSeconds()

    @JvmStatic
    fun now(): Long = getTimestampInSeconds()

    /** The boot time (epoch millis) as an ISO-8601 UTC string. */
    @JvmStatic
    fun formatBootTime(epochMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(epochMillis))
}
