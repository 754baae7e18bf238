/*
 * Handles a clear event. It first posts the enterprise-wipe notification, then passes the input
 * data to a new ClearCommandHandler. Only when the handler reports the message as handled is the
 * container told through onClearRequested, with the reason code that handler recorded. Either way
 * the worker returns success.
 */
package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import com.lanrilor.sdk.ClearCommandHandler
import com.lanrilor.sdk.shareddevice.ClearReasonCode
import app.util.Logger2 as Logger
import th.R

internal class ClearEventWorker(ctx: Context, params: WorkerParameters) : WSEventWorker(
    ctx, params
) {
    override fun performWork(): Result {
        showNotification(
            R.string.notification_title_enterprise_wipe,
            R.string.notification_text_enterprise_wipe
        )
        handleClear()
        return Result.success()
    }

    fun handleClear() {
        Logger.info(TAG, "Handle clear")
        val clearMessageHandler = ClearCommandHandler()
        // The reason code is read from this same handler instance after handleClearMessage
        // returns, so the call must come first.
        val handled = clearMessageHandler.handleClearMessage(getAppContext(), inputData)
        if (handled) {
            // The handler's numeric reason code is mapped through ClearReasonCode.fromValue.
            getSdkContainer()?.onClearRequested(getAppContext(), ClearReasonCode.fromValue(clearMessageHandler.clearReasonCode))
        } else {
            Logger.warn(TAG, "handleClearMessage not sent.")
        }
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
        private const val TAG = "ClearEventWorker"
    }

}
