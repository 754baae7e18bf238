package com.lanrilor.sdk.shareddevice

import android.os.Bundle
import android.os.ResultReceiver

/**
 * Receives the results of shared device requests.
 */
class SharedDeviceResultReceiver protected constructor() :
    ResultReceiver(null) {
    /**
     * With a null Handler, this runs on the thread that delivers the result, and other codes
     * return without effect.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // Neither result code has a handler here, so both end in a NullPointerException.
        when (resultCode) {
            SUCCESS_CODE -> throw NullPointerException()
            FAILURE_CODE -> throw NullPointerException()
        }
    }

    companion object {
        const val SUCCESS_CODE = 200
        const val FAILURE_CODE = 400
    }
}
