/*
 * Enrollment result receiver that ignores every result it is sent.
 */
package com.lanrilor.login

import android.os.Bundle
import android.os.ResultReceiver

class EnrollmentResultReceiver protected constructor() : ResultReceiver(null) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
    }
}
