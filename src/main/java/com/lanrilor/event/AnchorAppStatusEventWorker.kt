package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import com.lanrilor.sdk.SDKManager
import app.util.Logger2 as Logger

internal class AnchorAppStatusEventWorker(ctx: Context, params: WorkerParameters) : WSEventWorker(
    ctx, params
) {
    override fun handleEvent(): Result {
        Logger.info(TAG, "handle action for application status event")
        val manager = SDKManager.init(appContext())
        manager.anchorAppStatus
        currentListener()?.onAppStatus(appContext(), null)
        return Result.success()
    }

    companion object {
        private const val TAG = "AnchorAppStatusEW"
    }
}
