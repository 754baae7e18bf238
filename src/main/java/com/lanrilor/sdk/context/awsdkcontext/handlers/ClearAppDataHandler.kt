package com.lanrilor.sdk.context.awsdkcontext.handlers

import android.content.Context
import com.lanrilor.sdk.WipeReporter
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.shareddevice.ClearReasonCode
import app.identity.EnterpriseWipeChannel
import app.identity.ChannelRegistry
import app.util.Logger2 as Logger

/**
 *
 * Clears the app data for the given reason. Unless only app data is to be cleared,
 * the enterprise wipe channel of a P2P context is notified first.
 *
 */
class ClearAppDataHandler(
    private val context: Context,
    private val clearReasonCode: ClearReasonCode,
    private val clearAppDataOnly: Boolean = false
) : SDKBaseHandler() {

    companion object {
        private val TAG = "appClearHandler"
    }

    override fun handle(dataModel: SDKDataModel) {
        Logger.debug(TAG, "Clear App Data Handler Code: $clearReasonCode")

        // No wipe channel is notified when only app data is cleared or the context is not a
        // ChannelRegistry.
        if (clearAppDataOnly || context !is ChannelRegistry) {
            Logger.debug(TAG, "clear only app data")
        } else {
            val enterpriseWipeChannel = context.getChannel(
                EnterpriseWipeChannel.buildChannelId(context)
            ) as EnterpriseWipeChannel?
            enterpriseWipeChannel?.apply {
                setClearReason(clearReasonCode)
                performWipe()
            }
        }
        // Every branch reports the wipe and continues the chain.
        WipeReporter(context).reportWipe(clearReasonCode)
        handleNextHandler(dataModel)
    }
}
