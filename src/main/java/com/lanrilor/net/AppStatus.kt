package com.lanrilor.net

import androidx.annotation.Keep

@Keep
enum class AppStatus {
    /**
     * Default assumed state, also used when the status cannot be determined
     */
    Unknown;

    @Keep
    companion object {
        fun getStatus(value: Int): AppStatus {
            return values().getOrElse(value) { Unknown }
        }
    }
}
