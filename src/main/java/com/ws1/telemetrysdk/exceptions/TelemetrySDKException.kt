/*
 * Base exception that writes itself to the error log with its stack trace when constructed, and
 * returns the given text as both message and localized message.
 */
package com.ws1.telemetrysdk.exceptions

import android.util.Log
import logging.LogTag

open class TelemetrySDKException(
    errorMessage: String
) : Exception() {

    override val message: String = errorMessage

    init {
        Log.e(LogTag.tag(), errorMessage, this)
    }

    override fun getLocalizedMessage(): String {
        return message
    }
}
