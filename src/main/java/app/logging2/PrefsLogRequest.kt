/*
 * Loads a logging request from the default shared preferences at construction. The stored action
 * and level (defaults 2 and 3) override the base values, and the start time, duration and
 * console-upload flag are read too. Callers change these public fields and then call save to
 * persist them. shouldLog gates logging on the start time and duration. Equality extends the base
 * action and timestamp check with level and duration.
 */
package app.logging2

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * Parameters that control the logging to an on-device file and console
 */
class PrefsLogRequest(context: Context) : BaseLogRequest() {

    var interval = 60 * 1000
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Defaults to 0, so with action 2 and no stored start, the elapsed time is the whole epoch
     * millis and shouldLog returns true.
     */
    var startLoggingTime = preferences.getLong(
        "start_logging_time",
        0L
    )
    var duration = preferences.getInt(
        "log_duration",
        240
    )
    var isUploadToConsole = preferences.getBoolean("::log_request_upload_to_console", false)

    init {
        action = preferences.getInt(
            "log_action",
            2
        )
        level = preferences.getInt(
            "log_level",
            3
        )
    }

    companion object PrefsCompanion

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // The base check compares action and the construction timestamp, so instances created in
        // different milliseconds differ unless timestamp is reassigned.
        if (!super.equals(other)) return false

        val that = other as PrefsLogRequest
        if (this.level != that.level) return false
        return duration == that.duration
    }

    // true unless action 2 is set and its duration (in seconds) has not yet elapsed
    fun shouldLog(): Boolean {
        // Example: with action 2, duration 240 and start 1,000,000 ms, this returns false until
        // the clock reaches 1,240,000 ms.
        return action != 2 || duration == 0 || System.currentTimeMillis() - startLoggingTime >= duration * 1000
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = result * 31 + level
        result = result * 31 +  duration
        return result
    }

    /**
     * Compares each field with its stored value, using the same defaults as the reads, so only
     * changed keys are written; commit writes synchronously on the calling thread.
     */
    fun save() {
        preferences.edit().apply {
            if (startLoggingTime != preferences.getLong(
                    "start_logging_time",
                    0L
                )
            ) {
                putLong(
                    "start_logging_time",
                    startLoggingTime
                )
            }
            if (action != preferences.getInt(
                    "log_action",
                    2
                )
            ) {
                    putInt(
                    "log_action",
                    action
                )

            }
            if (level != preferences.getInt(
                    "log_level",
                    3
                )
            ) {
                putInt(
                    "log_level",
                    level
                )
            }
            if (duration != preferences.getInt(
                    "log_duration",
                    240
                )
            ) {
                putInt(
                    "log_duration",
                    duration
                )
            }
            if(isUploadToConsole != preferences.getBoolean("::log_request_upload_to_console", false)){
                putBoolean("::log_request_upload_to_console", isUploadToConsole)
            }
        }.commit()
    }

    fun setRequestCompleted(completed: Boolean) {
        preferences.edit().apply {
            // False is stored explicitly, while true removes the key instead; apply writes
            // asynchronously, unlike save.
            if(!completed) {
                putBoolean("::log_request_completed", completed)
            } else {
                remove(
                    "::log_request_completed"
                )
            }

        }.apply()
    }

}
