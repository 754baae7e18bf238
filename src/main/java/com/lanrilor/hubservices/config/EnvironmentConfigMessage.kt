/*
 * Requests configuration details for an enrolled device over HTTP GET. fetchConfig prepares and
 * sends the request, onResponse parses the body into the response property, and fetchConfig then
 * reports that property or a status error to its callback.
 */
package com.lanrilor.hubservices.config

import com.lanrilor.hubservices.model.EnrollmentInfo
import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.ServerUrl
import app.util.Logger2 as Logger
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import java.net.MalformedURLException

class EnvironmentConfigMessage(private val enrollmentInfo: EnrollmentInfo) : HttpGetMessage("") {

    private val gson: Gson = Gson()

    /**
     * Group id, device id and device type value go into the query string as given.
     */
    private val path = "deviceservices/VIdmConfigDetailsEndpoint?groupid=" + enrollmentInfo.groupId +
            "&id=" + enrollmentInfo.deviceId + "&devicetype=" + enrollmentInfo.deviceType.value

    var response: EnvironmentConfigResponse? = null
        private set

    @Throws(MalformedURLException::class)
    fun fetchConfig(callback: (EnvironmentConfigResponse?, Throwable?) -> Unit) {
        RequestHelper.prepareRequest(this, enrollmentInfo)
        send()
        // Any status of 300 or above, redirects included, is reported as an error; below that,
        // response is passed on even if null.
        if (responseStatusCode >= 300) callback(null, Throwable("Request failed $responseStatusCode"))
        else callback(response, null)
    }

    override fun onResponse(response: ByteArray?) {
        try {
            // A null body is parsed as empty text; a JSONException is only logged, leaving
            // response unchanged.
            this.response = gson.fromJson(String(response ?: ByteArray(0)), EnvironmentConfigResponse::class.java)
        } catch (e: JSONException) {
            Logger.e("EnvironmentConfigMessage", "Json exception while parsing response", e)
        }

    }

    override fun getServerAddress(): ServerUrl =
            ServerUrl.parse(enrollmentInfo.serverUrl, false).also {
                it.setPath(path)
            }

    data class EnvironmentConfigResponse(
            @SerializedName("GreenBoxServerUrl") val greenBoxServer: String,
            @SerializedName("VIdmServerUrl") val vidmServerUrl: String,
            @SerializedName("IsVidmConfigured") val isVidmConfigured: Boolean)
}
