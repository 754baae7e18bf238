/*
 * Forwards an OG change event to the container's onAnchorAppStart and always reports success; it
 * reads no input data.
 */
package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import app.util.Logger2 as Logger

internal class OGChangeEventWorker(ctx: Context, params: WorkerParameters) :
    WSEventWorker(ctx, params) {

    override fun performWork(): Result {
        Logger.info(TAG, "Handle OG Change")
        getSdkContainer()?.onAnchorAppStart(getAppContext())
        return Result.success()
    }

    companion object {
        private const val TAG = "OGChangeEventWorker"
    }
}
