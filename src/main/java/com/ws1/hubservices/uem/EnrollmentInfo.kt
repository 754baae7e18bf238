package com.ws1.hubservices.uem

import com.ws1.hubservices.model.DeviceType

/**
 * hmac is a function, so getHMAC gets the bytes again on every call.
 */
data class EnrollmentInfo(
    val serverURL: String,
    val groupID: String,
    val uuid: String,
    val deviceType: DeviceType,
    val packageName: String,
    val hmac: () -> ByteArray
) {
    /**
     * Method to retrieve the HMAC bytes every time they are required
     */
    fun getHMAC(): ByteArray {
        return hmac()
    }
}
