/*
 * Receives results through Android's ResultReceiver with a null Handler, so onReceiveResult runs
 * directly on the sending thread, and it acts only on result codes 0 and 1.
 */
package com.lanrilor.sdk

import android.os.Bundle
import android.os.ResultReceiver

class AuthHealthCheckResultReceiver protected constructor() : ResultReceiver(null) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        when(resultCode) {
            0 -> {
                throw NullPointerException()
            }
            1 -> {
                throw NullPointerException()
            }

        }
    }

    companion object
}
