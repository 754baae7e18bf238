/*
 * Holds a log request's level, action and creation time; equality and hash use only action and
 * timestamp, so requests differing only in level compare equal.
 */
package app.logging2

/**
 * Parameters that control the logging to an on-device file
 */
open class BaseLogRequest {
    var level = 0
    var action = 1
    var timestamp = System.currentTimeMillis()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        val that = other as BaseLogRequest
        if (action != that.action) return false
        return timestamp == that.timestamp
    }

    override fun hashCode(): Int {
        var result = action * 31
        result += timestamp.hashCode()
        return result
    }

}
