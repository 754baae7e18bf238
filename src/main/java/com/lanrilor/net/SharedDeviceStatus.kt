package com.lanrilor.net

import androidx.annotation.Keep

@Keep
enum class SharedDeviceStatus {
    /**
     * Default assumed state, also used when the status cannot be determined
     */
    NotAvailable,
    CheckedIn,
    CheckedOut;

    @Keep
    companion object {
        fun getStatus(value: String): SharedDeviceStatus {
            return try {
                SharedDeviceStatus.values()[Integer.parseInt(value)]
            } catch (e: Exception) {
                NotAvailable
            }

        }
    }
}
