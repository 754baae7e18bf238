/*
 * Reports a finished auto enrolment to the container as status code 1 and always succeeds; it
 * reads no input data.
 */
package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import app.util.Logger2 as Logger

internal class AutoEnrolmentFinishedEventWorker(ctx: Context, params: WorkerParameters) :
    WSEventWorker(ctx, params) {
    override fun performWork(): Result {
        Logger.info(TAG, "handle auto enr finish event")

        getSdkContainer()?.onAutoEnrollmentStatus(ENROL_SUCCESS)
        return Result.success()
    }

    companion object {
        private const val TAG = "AutoEnrolFinishEW"
        /**
         * The only status this worker ever sends.
         */
        private const val ENROL_SUCCESS = 1
    }
}
