/*
 * Builds an app status request for the current device id and group id through Koin, sends it, and
 * returns the status that the message then holds.
 */
package com.lanrilor.sdk.configuration

import com.lanrilor.net.AppStatusInfo
import com.lanrilor.net.AppStatusMessage
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

object AppStatusProvider : KoinComponent {
    @JvmStatic
    fun getAppStatus(): AppStatusInfo? {
        val sdkDataModel: SDKDataModel = get()
        val deviceId: String = sdkDataModel.getDeviceId()
        val groupId: String = sdkDataModel.groupId
        val currentAppStatusMessage: AppStatusMessage =
            get {
                parametersOf(deviceId, groupId)
            }
        // The status is read only after send returns; the result is whatever the message holds at
        // that point, which may be null.
        currentAppStatusMessage.send()
        return currentAppStatusMessage.getAppStatus()
    }
}
