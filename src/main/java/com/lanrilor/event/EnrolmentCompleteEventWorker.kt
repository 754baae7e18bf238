/*
 * Passes the broadcast_from value from the input data to the container's onEnrollmentComplete and
 * always succeeds; the value may be null when the key is absent.
 */
package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import app.util.Logger2 as Logger

internal class EnrolmentCompleteEventWorker(ctx: Context, params: WorkerParameters) :
    WSEventWorker(ctx, params) {
    private var broadcastFrom: String? = null

    override fun performWork(): Result {
        Logger.info(TAG, "Completion worker")
        getSdkContainer()?.onEnrollmentComplete(getAppContext(), broadcastFrom)
        return Result.success()
    }

    override fun initializeParameters() {
        broadcastFrom = inputData.getString("broadcast_from")
    }

    companion object {
        private const val TAG = "EnrolmentCompleteEW"
    }
}
