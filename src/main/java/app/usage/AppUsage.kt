package app.usage

/**
 * Foreground use of the app.
 */
class AppUsage {
    /** One stretch of use: its start and its length, in milliseconds. */
    data class AppSession(val startTime: Long, val duration: Long)
}
