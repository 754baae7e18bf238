package com.lanrilor.sdkprofile.internals

import com.lanrilor.core.LanriLorDevice
import com.lanrilor.net.HMACHeader
import com.lanrilor.net.HttpResult
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdkprofile.Profile
import com.lanrilor.sdkprofile.ProfileLoader
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * Loads the profiles of a type and component from the device-management console: sends a
 * [GetProfileMessage] signed with the enrolment's HMAC key and answers with its result.
 */
class UEMProfileDataSource(private val sdkContext: SDKContext) : ProfileLoader, KoinComponent {

    override suspend fun loadProfile(type: Profile.Type, component: Profile.Component?): HttpResult? {
        val hmacBuilder = HMACHeader.Builder()
            .setHeaderKey(get<SDKDataModel>().getHmac())
            .setDeviceUid(LanriLorDevice.getAwDeviceUid(sdkContext.context))
        val message = get<GetProfileMessage> { parametersOf(hmacBuilder, type, component) }
        message.send()
        return message.result
    }
}
