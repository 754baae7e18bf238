package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import app.util.Logger2 as Logger
import th.R

internal class AnchorAppCheckOutEventWorker(
    ctx: Context,
    params: WorkerParameters
) : WSEventWorker(ctx, params) {
    override fun handleEvent(): Result {
        Logger.info(TAG, "Handle Anchor application checkOut")
        showNotification(R.string.notification_title_checkout, R.string.notification_text_checkout)
        currentListener()?.onCheckOut(appContext())
        return Result.success()
    }

    override fun notificationChannelId(): String {
        return "sdk_framework_wipe"
    }

    override fun notificationChannelName(): Int {
        return R.string.awsdk_wipe_notification_channel_name
    }

    override fun notificationChannelDescription(): Int {
        return R.string.awsdk_wipe_notification_channel_des
    }

    companion object {
        private const val TAG = "AnchorAppCheckOutEW"
    }

}
