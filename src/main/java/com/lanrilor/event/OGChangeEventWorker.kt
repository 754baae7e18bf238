package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import app.util.Logger2 as Logger

internal class OGChangeEventWorker(ctx: Context, params: WorkerParameters) :
    WSEventWorker(ctx, params) {

    override fun handleEvent(): Result {
        Logger.info(TAG, "Handle OG Change")
        currentListener()?.onOgChange(appContext())
        return Result.success()
    }

    companion object {
        private const val TAG = "OGChangeEventWorker"
    }
}
