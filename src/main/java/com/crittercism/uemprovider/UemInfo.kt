/*
 * Contract for reading a device UDID, serial number and username, each getter declared able to
 * throw LanriLorSDKException.
 */
package com.crittercism.uemprovider

import com.lanrilor.sdk.LanriLorSDKException

interface UemInfo {
    @get:Throws(LanriLorSDKException::class)
    val uemDeviceUDID: String

    @get:Throws(LanriLorSDKException::class)
    val uemSerialNumber: String

    @get:Throws(LanriLorSDKException::class)
    val uemUsername: String
}
