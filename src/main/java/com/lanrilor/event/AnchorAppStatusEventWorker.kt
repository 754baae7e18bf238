/*
 * Handles an app status event: it reads anchorAppStatus from a newly initialised SDKManager, then
 * calls the container's onOgUpdate with null as the second argument, and always succeeds.
 */
package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import com.lanrilor.sdk.SDKManager
import app.util.Logger2 as Logger

internal class AnchorAppStatusEventWorker(ctx: Context, params: WorkerParameters) : WSEventWorker(
    ctx, params
) {
    override fun performWork(): Result {
        Logger.info(TAG, "handle action for application status event")
        val manager = SDKManager.init(getAppContext())
        // The property is read only for what its getter does; the value is thrown away.
        manager.anchorAppStatus
        getSdkContainer()?.onOgUpdate(getAppContext(), null)
        return Result.success()
    }

    companion object {
        private const val TAG = "AnchorAppStatusEW"
    }
}
