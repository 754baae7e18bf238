/*
 * Supplies the device UDID, serial number and enrollment username to the UemInfo interface from
 * the optional SDK manager. It substitutes the literal "unavailable" whenever the manager or a
 * value is null, and recomputes and logs each value at debug level on every read.
 */
package app.browser.util2

import com.lanrilor.sdk.SDKManager
import com.crittercism.uemprovider.UemInfo

class WebAppUemInfo (private val sdkManager: SDKManager?) : UemInfo {

    override val uemDeviceUDID: String get() {
        val deviceUdid = sdkManager?.deviceUid ?: "unavailable"
        Logger2.logDebug("WebAppUemInfo", "DeviceUDID $deviceUdid")
        return deviceUdid
    }

    override val uemSerialNumber: String get() {
        val deviceSerialId = sdkManager?.deviceSerialId ?: "unavailable"
        Logger2.logDebug("WebAppUemInfo", "DeviceSerialID $deviceSerialId")
        return deviceSerialId
    }

    override val uemUsername: String get() {
        val enrollName = sdkManager?.enrollmentUsername ?: "unavailable"
        Logger2.logDebug("WebAppUemInfo", "EnrollmentName $enrollName")
        return enrollName
    }

    companion object
}
