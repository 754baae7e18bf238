package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import com.lanrilor.sdk.ClearMessageHandler
import com.lanrilor.sdk.shareddevice.ClearReasonCode
import app.util.Logger2 as Logger
import th.R

internal class ClearEventWorker(ctx: Context, params: WorkerParameters) : WSEventWorker(
    ctx, params
) {
    override fun handleEvent(): Result {
        showNotification(
            R.string.notification_title_enterprise_wipe,
            R.string.notification_text_enterprise_wipe
        )
        handleClear()
        return Result.success()
    }

    fun handleClear() {
        Logger.info(TAG, "Handle clear")
        val clearMessageHandler = ClearMessageHandler()
        val handled = clearMessageHandler.handle(appContext(), inputData)
        if (handled) {
            currentListener()?.onClear(appContext(), ClearReasonCode.fromCode(clearMessageHandler.reasonCode()))
        } else {
            Logger.warn(TAG, "handleClearMessage not sent.")
        }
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
        private const val TAG = "ClearEventWorker"
    }

}
