/*
 * Handles a profile event described by a group type, UUID and status, all read in
 * initializeParameters. Only an active LoggingSettingsV2 group changes the log level, using the
 * settings that SDKManager currently holds. Every event, of any type, is then passed to the
 * container's onProfileReady.
 */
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
    /**
     * Defaults to false when the input has no status, and that skips the log-level update.
     */
    private var profileGroupStatus = false
    override fun performWork(): Result {
        Logger.info("", "Handle SDK Profile Event")
        // Both conditions must hold; for example, an inactive LoggingSettingsV2 event leaves the
        // log level unchanged.
        if ("LoggingSettingsV2" == profileGroupType && profileGroupStatus) {
            val manager = SDKManager.init(getAppContext())
            val settings = manager.loggingSettings
            if (settings.enabled) {
                // The settings' own level code is used only while logging is enabled.
                SDKLogManager.updateLogLevel(settings.getLogLevelCode())
            } else {

                // Logging settings disabled: fall back to a fixed level
                SDKLogManager.updateLogLevel(7)
            }
        }

        // Runs for every event, whatever the type or status.
        getSdkContainer()?.onProfileReady(
            getAppContext(), profileGroupType, profileGroupUuid, profileGroupStatus
        )
        return Result.success()
    }

    override fun initializeParameters() {
        profileGroupType = inputData.getString("profileGroupType")
        profileGroupUuid = inputData.getString("profileGroupUUID")
        profileGroupStatus = inputData.getBoolean("profileGroupStatus", false)
    }
}
