package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import com.lanrilor.log.SDKLogManager
import com.lanrilor.sdk.SDKManager
import app.util.Logger2 as Logger

internal class SDKProfileEventWorker(ctx: Context, params: WorkerParameters) :
    WSEventWorker(ctx, params) {
    private var profileGroupType: String? = null
    private var profileGroupUuid: String? = null
    private var profileGroupStatus = false
    override fun handleEvent(): Result {
        Logger.info("", "Handle SDK Profile Event")
        if ("LoggingSettingsV2" == profileGroupType && profileGroupStatus) {
            val manager = SDKManager.init(appContext())
            val settings = manager.loggingSettings
            if (settings.isEnabled) {
                SDKLogManager.updateLogLevel(settings.logLevel())
            } else {

                // Logging settings disabled: fall back to a fixed level
                SDKLogManager.updateLogLevel(7)
            }
        }

        currentListener()?.onSdkProfile(
            appContext(), profileGroupType, profileGroupUuid, profileGroupStatus
        )
        return Result.success()
    }

    override fun readInputData() {
        profileGroupType = inputData.getString("profileGroupType")
        profileGroupUuid = inputData.getString("profileGroupUUID")
        profileGroupStatus = inputData.getBoolean("profileGroupStatus", false)
    }
}
