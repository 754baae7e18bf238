/*
 * Fetches the application configuration from SDKManager and passes it to the container's
 * onBundleReceived. A LanriLorSDKException is logged, and the worker still reports success, so no
 * retry is asked for.
 */
package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.SDKManager
import app.util.Logger2

internal class AppConfigurationChangeEventWorker(
    ctx: Context,
    params: WorkerParameters
) : WSEventWorker(ctx, params) {
    override fun performWork(): Result {
        try {
            val manager = SDKManager.init(getAppContext().applicationContext)
            // With a null container the safe call skips evaluating its arguments, so the
            // configuration is never fetched.
            getSdkContainer()
                ?.onBundleReceived(manager.applicationConfiguration, getAppContext())
        } catch (e: LanriLorSDKException) {
            Logger2.error("LanriLorSDK", "LanriLorSDK exception getting app configuration", e)
        }
        return Result.success()
    }
}
