/*
 * Requests an OTA authorization token with an HMAC-signed GET to a fixed path on the enrolled
 * server and parses the JSON reply into response.
 */
package com.ws1.hubservices.uem

import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.ServerUrl
import com.google.gson.Gson
import com.google.gson.JsonParseException
import app.util.Logger2
import org.json.JSONException

private const val PATH = "/deviceservices/AuthorizationTokens/DeviceOta"
private const val TAG = "OTARequestMessage"

class OTARequestMessage(private val enrollmentInfo: EnrollmentInfo) : HttpGetMessage("") {

    data class OTAResponse(val token: String)

    var response: OTAResponse? = null
        private set

    private val gson = Gson()

    override fun getServerAddress(): ServerUrl {
        val serverURL = ServerUrl.parse(enrollmentInfo.serverURL, false)
        serverURL.setPath(PATH)
        return serverURL
    }

    /**
     * Parse failures are logged and leave response unchanged; a null body becomes an empty string,
     * which Gson turns into null.
     */
    override fun onResponse(responseBytes: ByteArray?) {
        try {
            val responseAsString = responseBytes?.toString(Charsets.UTF_8) ?: ""
            response = gson.fromJson(responseAsString, OTAResponse::class.java)
        } catch (e: JSONException) {
            Logger2.error(TAG, "Json exception while response", e)
        } catch (e: JsonParseException) {
            Logger2.error(TAG, "Json exception while response", e)
        }
    }

    override fun send() {
        // The HMAC header must be set before the base send runs.
        setHMAC(enrollmentInfo)
        super.send()
    }

}
