package com.lanrilor.net

import androidx.annotation.Keep

/**
 * The app's access status as the app-status endpoint reports it (v2: by name, v1: by number).
 */
@Keep
enum class AppStatus {
    Unknown;

    @Keep
    companion object {

        /** v1 sends a number, read as an ordinal; anything else gives Unknown. */
        fun getStatus(value: Int): AppStatus {
            return values().getOrElse(value) { Unknown }
        }
    }
}
