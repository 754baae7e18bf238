package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import app.util.Logger2 as Logger

/**
 * Reads the anchor app upgrade flag from the input data and passes it to the current listener.
 **/
internal class AnchorAppUpgradeEventWorker(ctx: Context, params: WorkerParameters) :
    WSEventWorker(ctx, params) {

    override fun performWork(): Result {

        val anchorAppUpgraded = inputData.getBoolean("is_anchorapp_upgrade", false)
        Logger.info(TAG,"Anchor application updated? $anchorAppUpgraded")

        getSdkContainer()?.onStateChanged(getAppContext(), anchorAppUpgraded)

        return Result.success()
    }

    companion object {
        private const val TAG = "AnchorAppUpgradeEW"
    }
}
