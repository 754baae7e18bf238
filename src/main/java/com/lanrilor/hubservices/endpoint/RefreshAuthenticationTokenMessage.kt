/*
 * Requests a fresh AuthenticationToken with a GET to the same authTokens path the fetch message
 * posts to. It authenticates with the configured refresh token instead of the access token. The
 * base send() issues the request, onResponse decodes the body into response, and the callback
 * overload reports that value or a status error.
 */
package com.lanrilor.hubservices.endpoint

import com.lanrilor.hubservices.model.HUBServicesConfig
import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.ServerUrl
import app.util.Logger2 as Logger
import com.google.gson.Gson
import org.json.JSONException
import java.net.MalformedURLException

internal class RefreshAuthenticationTokenMessage(private val configuration: HUBServicesConfig) :
    HttpGetMessage("") {
    var response: AuthenticationToken? = null
        private set
    private val gson = Gson()

    @Throws(MalformedURLException::class)
    fun send(callback: (AuthenticationToken?, Throwable?) -> Unit) {
        send()
        // Statuses from 300 up fail with the code in the message. Lower ones pass response, which
        // is null if nothing was parsed.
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

    override fun getCustomHttpHeaders(): MutableMap<String, String> =
        mutableMapOf(
            "Accept" to "application/vnd.vmware.catalog.auth-tokens-response+json",
            "Authentication" to "Bearer " + configuration.credentials.refreshToken
        )

    override fun getServerAddress(): ServerUrl = ServerUrl.parse(
        "",
        false
    ).apply { setAppPath("catalog-portal/services/api/authTokens") }

    override fun onResponse(bytes: ByteArray?) {
        try {
            // A null body becomes empty text, which leaves response null after parsing.
            val jsonString = bytes?.let { String(it, Charsets.UTF_8) }.orEmpty()
            response = gson.fromJson(jsonString, AuthenticationToken::class.java)

        } catch (exception: JSONException) {
            Logger.e("FetchJWTMessage", "Json exception while parsing response", exception)
        }
    }
}
