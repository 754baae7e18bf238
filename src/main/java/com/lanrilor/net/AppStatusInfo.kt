/*
 * Builds one app status snapshot from either a V1 or a V2 server response. Each constructor
 * records the version, maps app status and authentication, then walks the optional devicestatus
 * list of setting/value pairs and fills only the keys it recognises. Settings that are missing
 * keep their defaults. getEMMStatus then combines the stored isEMMRequired flag with the anchor
 * app's live state.
 */
package com.lanrilor.net

import org.koin.core.component.KoinComponent

import androidx.annotation.Keep
import com.lanrilor.sdk.emm.State
import com.lanrilor.sdk.emm.anchorAppState
import emm.EMMStatus
import app.util.Logger2 as Logger

@Keep
class AppStatusInfo : KoinComponent {

    /**
     * Property initializers, including the key constants below, run before either constructor
     * body, so the assignments here overwrite the defaults rather than the reverse.
     */
    constructor(v1Response: AppStatusV1Response) {
        Logger.debug("AppStatusMessage", "v1Response is $v1Response")
        version = Version.V1
        // V1 maps the raw appstatus through AppStatus.getStatus, while V2 takes an already typed
        // value.
        appStatus = AppStatus.getStatus(v1Response.appstatus)
        authentication = v1Response.authentication
        v1Response.devicestatus?.let { entries ->
            for (entry in entries) {
                // Unknown settings are ignored, and for a repeated setting the last entry wins.
                when(entry.setting) {
                    USER_CONTEXT_ID -> userContextId = entry.value
                    // parseBoolean yields true only for "true" in any letter case; any other
                    // value, including null, gives false.
                    IS_MANAGED -> isManaged = java.lang.Boolean.parseBoolean(entry.value)
                    IS_DEVICE_STAGING_ENABLED -> isDeviceStagingEnabled = java.lang.Boolean.parseBoolean(entry.value)
                    ENROLLMENT_STATUS -> deviceEnrollmentStatus = EnrollmentStatus.getStatus(entry.value)
                    SHARED_DEVICE_STATUS -> sharedDeviceStatus = SharedDeviceStatus.getStatus(entry.value)
                }
            }
        }
    }

    constructor(v2Response: AppStatusV2Response) {
        Logger.debug("AppStatusMessage", "v2Response is $v2Response")
        version = Version.V2
        appStatus = v2Response.appaccessstatus ?: AppStatus.Unknown
        authentication = v2Response.auth
        // Only V2 sets this flag, so a V1 snapshot always reports UNMANAGED from getEMMStatus.
        isEMMRequired = v2Response.isemmrequired
        v2Response.devicestatus?.let { entries ->
            for (entry in entries) {
                when (entry.setting) {
                    USER_CONTEXT_ID -> userContextId = entry.value
                    IS_MANAGED -> isManaged = java.lang.Boolean.parseBoolean(entry.value)
                    IS_DEVICE_STAGING_ENABLED -> isDeviceStagingEnabled = java.lang.Boolean.parseBoolean(entry.value)
                    ENROLLMENT_STATUS -> deviceEnrollmentStatus = EnrollmentStatus.getStatus(entry.value)
                    // Unlike V1, this needs the exact enum constant name; valueOf throws on any
                    // other text, and the result falls back to NotAvailable.
                    SHARED_DEVICE_STATUS -> sharedDeviceStatus = runCatching { SharedDeviceStatus.valueOf(entry.value) }.getOrDefault(SharedDeviceStatus.NotAvailable)
                }
            }
        }
    }

    val version: Version
    val authentication: Authentication
    var appStatus: AppStatus = AppStatus.Unknown
        private set
    var userContextId = ""
        private set
    var deviceEnrollmentStatus = EnrollmentStatus.Unknown
        private set
    var sharedDeviceStatus = SharedDeviceStatus.NotAvailable
        private set
    var isManaged = false
        private set
    var isEMMRequired = false
        private set
    var isDeviceStagingEnabled = false
        private set

    private val IS_MANAGED = "ismanaged"
    private val ENROLLMENT_STATUS = "enrollmentstatus"
    private val SHARED_DEVICE_STATUS = "shareddevicestatus"
    private val USER_CONTEXT_ID = "usercontextid"
    private val IS_DEVICE_STAGING_ENABLED = "isdevicestagingenabled"

    /**
     * When EMM is not required, the result is UNMANAGED with true. When it is required, only a
     * MANAGED anchor state yields true, and any other state is passed through with false.
     */
    fun getEMMStatus(): EMMStatus {
        return if(!isEMMRequired) {
            EMMStatus(State.UNMANAGED, true)
        } else {
            val state = anchorAppState()
            if (state == State.MANAGED) {
                EMMStatus(State.MANAGED, true)
            } else {
                EMMStatus(state, false)
            }
        }
    }

    /**
     * userContextId, sharedDeviceStatus and authentication are left out of this text.
     */
    override fun toString(): String {
        return "AppStatus Version = $version Enrollmentstatus = $deviceEnrollmentStatus AppStatus = $appStatus isManaged= $isManaged emmStatus=$isEMMRequired"
    }
}
