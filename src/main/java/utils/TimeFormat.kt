@file:JvmName("TimeFormat")

package utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Formats epoch milliseconds with the given SimpleDateFormat pattern, in the default time zone.
 */
fun formatTime(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(Date(time))
