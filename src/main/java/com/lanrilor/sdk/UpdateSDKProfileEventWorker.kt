/*
 * Background worker that initialises the SDK manager from the application context and has the
 * profile update manager check whether a new SDK profile is available.
 */
package com.lanrilor.sdk

import android.content.Context
import androidx.work.WorkerParameters
import com.lanrilor.event.WSEventWorker
import app.util.Logger2 as Logger

class UpdateSDKProfileEventWorker(ctx: Context, private val workerParams: WorkerParameters) : WSEventWorker(ctx,workerParams) {

    override fun performWork(): Result {
        Logger.info(
            "LanriLorSDK",
            "Handle update SDK profile"
        )

        // An LanriLorSDKException is only logged. The worker still returns success, so WorkManager
        // does not retry a failed profile check.
        try {
            // SDKManager.init must run first because the profile manager is obtained from the
            // manager it returns; a LanriLorSDKException from either step or from the check ends
            // in the same catch.
            val sdkManager = SDKManager.init(applicationContext)
            val profileManager = ProfileUpdateManager.getInstance(sdkManager)
            profileManager.checkForProfileUpdate()
        } catch (sdkExcept: LanriLorSDKException) {
            Logger.error(
                "LanriLorSDK",
                "Error fetching and notification of SDK configuration settings",
                sdkExcept
            )
        }

        return Result.success()
    }
}
