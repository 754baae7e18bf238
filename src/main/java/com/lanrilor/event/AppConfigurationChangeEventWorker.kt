package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.SDKManager
import oh.ErrorLog

internal class AppConfigurationChangeEventWorker(
    ctx: Context,
    params: WorkerParameters
) : WSEventWorker(ctx, params) {
    override fun handleEvent(): Result {
        try {
            val manager = SDKManager.init(appContext().applicationContext)
            currentListener()
                ?.onConfigurationChanged(manager.applicationConfiguration, appContext())
        } catch (e: LanriLorSDKException) {
            ErrorLog.log("LanriLorSDK", "LanriLorSDK exception getting app configuration", e)
        }
        return Result.success()
    }
}
