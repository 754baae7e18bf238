package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import app.util.Logger2 as Logger

internal class EnrolmentCompleteEventWorker(ctx: Context, params: WorkerParameters) :
    WSEventWorker(ctx, params) {
    private var broadcastFrom: String? = null

    override fun handleEvent(): Result {
        Logger.info(TAG, "Completion worker")
        currentListener()?.onEnrolmentComplete(appContext(), broadcastFrom)
        return Result.success()
    }

    override fun readInputData() {
        broadcastFrom = inputData.getString("broadcast_from")
    }

    companion object {
        private const val TAG = "EnrolmentCompleteEW"
    }
}
