/*
 * Version-one status reply: numeric app status, device settings, authentication details and an
 * assignment flag.
 */
package com.lanrilor.net

import androidx.annotation.Keep

@Keep
data class AppStatusV1Response(
    val appstatus: Int,
    val devicestatus: List<DeviceStatus>,
    val authentication: Authentication,
    val isappassigned: Boolean
    ) {

}
