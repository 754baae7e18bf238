/*
 * Version-two status reply with a nullable access status; Gson reads the JSON keys authentication
 * and isemmmanagementrequired into auth and isemmrequired.
 */
package com.lanrilor.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AppStatusV2Response(
    val appaccessstatus: AppStatus?,
    val devicestatus: List<DeviceStatus>,
    @SerializedName("authentication") val auth: com.lanrilor.net.Authentication,
    @SerializedName("isemmmanagementrequired") val isemmrequired: Boolean = false
)
