/*
 * Holds an optional latitude and longitude, and reports whether their timestamp is recent.
 */
package app.location

import app.telemetry2.TimeUtils

data class LocationCoordinates(
    val latitude: Double? = null,
    val longitude: Double? = null,
    private val timestampSeconds: Long? = null
) {
    val isRecent: Boolean
        get() = timestampSeconds != null && (TimeUtils.currentTimeSeconds() - timestampSeconds) <= maxAgeSeconds

    companion object {
        // 5 minutes
        val maxAgeSeconds: Long = 300
    }
}
