/*
 * Handles a received-profile event for the profile_id read in initializeParameters. When the id is
 * present and a container is registered, it loads the application profile through SDKManager and
 * then calls onGroupChanged with the id. Every path returns success.
 */
package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import com.lanrilor.sdk.SDKManager
import app.util.Logger2 as Logger

internal class AppProfileReceivedEventWorker(ctx: Context, params: WorkerParameters) :
    WSEventWorker(ctx, params) {
    private var profileId: String? = null
    override fun performWork(): Result {
        Logger.info(TAG, "handle profile received event")
        // A missing or empty id ends the work with success and no callback.
        if (profileId.isNullOrEmpty()) {
            Logger.warning(TAG, "Profile ID is empty")
            return Result.success()
        }
        val listener = getSdkContainer()
        if (listener != null) {
            val context = getAppContext()
            // The profile is only fetched when a listener is registered
            SDKManager.init(getAppContext()).applicationProfile
            // The last argument is always null here.
            listener.onGroupChanged(context, profileId, null)
        }
        return Result.success()
    }

    override fun initializeParameters() {
        profileId = inputData.getString("profile_id")
    }

    companion object {
        private const val TAG = "AppProfileEventEW"
    }
}
