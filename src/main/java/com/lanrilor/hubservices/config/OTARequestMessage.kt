/*
 * Requests an OTA authorization token for an enrolled device over HTTP GET. requestOta prepares
 * and sends the request, onResponse parses the body into response, and requestOta then hands that
 * value or a status error to its callback.
 */
package com.lanrilor.hubservices.config

import com.lanrilor.hubservices.model.EnrollmentInfo
import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.ServerUrl
import app.util.Logger2 as Logger
import com.google.gson.Gson
import com.google.gson.JsonParseException
import org.json.JSONException
import java.net.MalformedURLException

class OTARequestMessage(private val enrollmentInfo: EnrollmentInfo) : HttpGetMessage("") {

    private val gson: Gson = Gson()

    var response: OTAResponse? = null
        private set

    @Throws(MalformedURLException::class)
    fun requestOta(callback: (OTAResponse?, Throwable?) -> Unit) {
        RequestHelper.prepareRequest(this, enrollmentInfo)
        send()
        // Status 300 or above yields an error; otherwise response is passed on, null if nothing
        // was parsed.
        if (responseStatusCode >= 300) callback(null, Throwable("Request failed $responseStatusCode"))
        else callback(response, null)
    }

    override fun onResponse(response: ByteArray?) {
        try {
            // Null bodies become empty text; both JSON exception types are logged and leave
            // response unchanged.
            this.response = gson.fromJson(String(response ?: ByteArray(0)), OTAResponse::class.java)
        } catch (e: JSONException) {
            Logger.e("OTARequestMessage", "Json exception while response", e)
        } catch (e: JsonParseException) {
            Logger.e("OTARequestMessage", "Json exception while response", e)
        }
    }

    override fun getServerAddress(): ServerUrl =
            ServerUrl.parse(enrollmentInfo.serverUrl, false).also {
                it.setPath("/deviceservices/AuthorizationTokens/DeviceOta")
            }

    data class OTAResponse(val token: String)
}
