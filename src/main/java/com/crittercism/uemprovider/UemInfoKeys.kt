/*
 * Constants: an unavailable placeholder plus keys for device UDID, serial number and username.
 */
package com.crittercism.uemprovider

object UemInfoKeys {
    const val UEM_KEY_UNAVAILABLE = "unavailable"

    const val UEM_KEY_DEVICE_UDID = "intelsdk_device_udid"
    const val UEM_KEY_SERIAL_NUMBER = "intelsdk_serial_number"
    const val UEM_KEY_USERNAME = "intelsdk_username"
}
