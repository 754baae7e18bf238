/*
 * Builds the hub services configuration and credentials from one SDK context. getConfig reads an
 * environment URL from the store returned by sdkContext.r() and turns native alerts on only when
 * that URL is non-empty. It then attaches client info and a token provider helper. The client info
 * comes from getEnrollmentInfo, which gathers the uuid and group id from sdkDataInfo, a device uid
 * from LanriLorDevice, and a package name fetched by a reflective call on the Context. sdkDataInfo
 * is taken once at construction, and every later enrollment read goes through that same object.
 */
package com.vmware.ws1.hubservices.uem

import android.content.Context

import com.lanrilor.core.LanriLorDevice
import com.lanrilor.sdk.context.SDKContext
import com.vmware.ws1.hubservices.ConfigProvider
import com.vmware.ws1.hubservices.model.Credentials
import com.vmware.ws1.hubservices.model.DeviceType
import com.vmware.ws1.wha.HubServicesTokenProviderHelper

import java.lang.reflect.InvocationTargetException

import kk.BN
import kk.Wl
import kk.uA
import kk.zl_2

import org.koin.core.component.KoinComponent

import hubconfig.ClientInfo
import hubconfig.Config
import hubconfig.Environment

internal class UEMConfigProvider(private val sdkContext: SDKContext) : ConfigProvider, KoinComponent {
    private var sdkDataInfo = sdkContext.l()

    /**
     * Keeps only uuid, device type and package name, so the group id, device uid and device model
     * gathered by getEnrollmentInfo are dropped here.
     */
    private fun getClientInfo(): ClientInfo {
        val enrollmentInfo = getEnrollmentInfo()
        return ClientInfo(
            id = enrollmentInfo.uuid,
            deviceType = enrollmentInfo.deviceType,
            appId = enrollmentInfo.packageName
        )
    }

    private fun getEnrollmentInfo(): EnrollmentInfo {
        val uuid = sdkDataInfo.d1()
        val groupId = sdkDataInfo.getGroupId()
        val awDeviceUid: String = LanriLorDevice.getAwDeviceUid(sdkContext.i())
        val deviceType = DeviceType.ANDROID
        val context: Context = sdkContext.i()
        // Resolved and invoked through reflection at runtime
        val method = Class.forName(Wl.zh("", (uA.Vh() xor 0xffff8946.toInt()).toShort()))
            .getMethod(zl_2.Wh("", (BN.Vh() xor 0xf3c).toShort(), (BN.Vh() xor 0x27).toShort()))
        // The invoke result is cast to String, so any other result type makes this throw instead
        // of producing a package name.
        val packageName: String = try {
            method.isAccessible = true
            method.invoke(context) as String
        } catch (e: InvocationTargetException) {
            // Unwraps the reflection wrapper so callers see the exception the invoked method
            // itself threw; a wrapper without a cause makes the !! throw NullPointerException
            // instead.
            throw e.cause!!
        }
        return EnrollmentInfo(
            uuid = uuid,
            groupId = groupId,
            deviceUID = awDeviceUid,
            packageName = packageName,
            deviceType = deviceType,
            deviceModel = { sdkDataInfo.V0() }
        )
    }

    private fun getEnvironmentInfo(): Environment {
        // The !! turns a null lookup into a NullPointerException, so getConfig fails instead of
        // building an Environment without a URL.
        val url = sdkContext.r().getString("", "")!!
        return Environment(
            url = url
        )
    }

    override fun getConfig(): Config {
        val environmentInfo = getEnvironmentInfo()
        return Config(
            showNativeAlerts = environmentInfo.url.isNotEmpty(),
            environment = environmentInfo,
            clientInfo = getClientInfo(),
            tokenProvider = HubServicesTokenProviderHelper
        )
    }

    override fun getCredentials(): Credentials {
        // Overrides nothing and carries no values.
        return object : Credentials {}
    }
}
