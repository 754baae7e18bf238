/*
 * Sends a JSON POST that exchanges the configured access token and the enrolled device's id and
 * type for an AuthenticationToken. The base send() builds the request from the overridden content
 * type, headers, body and address. onResponse then parses the reply into response. The callback
 * overload reports either that value or a status error.
 */
package com.lanrilor.hubservices.endpoint

import com.lanrilor.hubservices.model.EnrollmentInfo
import com.lanrilor.hubservices.model.HUBServicesConfig
import com.lanrilor.net.HttpPostMessage
import com.lanrilor.net.ServerUrl
import app.util.Logger2 as Logger
import com.google.gson.Gson
import org.json.JSONException
import java.net.MalformedURLException

internal class FetchAuthenticationTokenMessage(
    private val configuration: HUBServicesConfig,
    private val enrollmentInfo: EnrollmentInfo
) : HttpPostMessage("") {
    private val gson = Gson()
    var response: AuthenticationToken? = null
        private set

    @Throws(MalformedURLException::class)
    fun send(callback: (AuthenticationToken?, Throwable?) -> Unit) {
        send()
        // Any status of 300 or above counts as a failure, so a 401 gives callback(null,
        // Throwable("Request failed 401")). A lower status passes response as it stands, which may
        // still be null.
        if (responseStatusCode >= 300) {
            callback(
                null,
                Throwable("Request failed $responseStatusCode")
            )
        } else {
            callback(
                response, null
            )
        }
    }

    override fun getContentType(): String =
        "application/vnd.vmware.catalog.auth-tokens-request+json"

    override fun getCustomHttpHeaders(): MutableMap<String, String> = mutableMapOf(
        "Accept" to "application/vnd.vmware.catalog.auth-tokens-response+json"
    )

    /**
     * The three request fields are serialized with Gson and encoded as UTF-8 bytes to form the
     * request body.
     */
    override fun getPostData(): ByteArray {
        val requestObject = AuthTokenRequest(
            configuration.credentials.accessToken,
            enrollmentInfo.deviceId,
            enrollmentInfo.deviceType.value
        )

        val json = gson.toJson(requestObject)
        return json.toByteArray(Charsets.UTF_8)
    }

    override fun getServerAddress(): ServerUrl = ServerUrl.parse(
        configuration.serverUrl, false
    ).apply { setAppPath("catalog-portal/services/api/authTokens") }

    override fun onResponse(bytes: ByteArray?) {
        try {
            // Null bytes become an empty string, which Gson parses to null, so response is cleared
            // rather than left at an earlier value.
            val jsonString = bytes?.let { String(it, Charsets.UTF_8) }.orEmpty()
            response = gson.fromJson(jsonString, AuthenticationToken::class.java)

        } catch (exception: JSONException) {
            Logger.e("FetchJWTMessage", "Json exception while parsing response", exception)
        }
    }
}
