/*
 * Handles a check-out event: it posts the check-out notification, then calls onAnchorAppCheckOut
 * on the SDK container when one exists. The result is always success. The session name and channel
 * resources match those of the check-in and clear workers.
 */
package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import app.util.Logger2 as Logger
import th.R

internal class AnchorAppCheckOutEventWorker(
    ctx: Context,
    params: WorkerParameters
) : WSEventWorker(ctx, params) {
    override fun performWork(): Result {
        Logger.info(TAG, "Handle Anchor application checkOut")
        showNotification(R.string.notification_title_checkout, R.string.notification_text_checkout)
        getSdkContainer()?.onAnchorAppCheckOut(getAppContext())
        return Result.success()
    }

    override fun getAnchorSessionName(): String {
        return "sdk_framework_wipe"
    }

    override fun getSessionId(): Int {
        return R.string.awsdk_wipe_notification_channel_name
    }

    override fun getChannelId(): Int {
        return R.string.awsdk_wipe_notification_channel_des
    }

    companion object {
        private const val TAG = "AnchorAppCheckOutEW"
    }

}
