/*
 * Builds the form-encoded POST that trades an authorization code for tokens at the token path,
 * with client credentials in headers from the helper and the code in the body. The transport reads
 * headers, body, method, path and content type, then passes the reply bytes to processResponse,
 * which parses them into a VIDMAuthorizationResponse.
 */
package com.ws1.wha.authorize

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ws1.hubservices.ContentType
import com.ws1.hubservices.HubServicesRequest
import com.ws1.hubservices.Method
import com.ws1.hubservices.ServiceState
import app.util.Logger2 as Logger
import java.io.ByteArrayInputStream

// The relative path of the token request
private const val PATH = "SAAS/auth/oauthtoken"
private const val TAG = "VIDMAuthTokenMsg"

/**
 * Class containing the parameters and construction of the request to the VIDM token converter.
 * This class represents the request message content when the token is to be fetched with the authorization code
 */
internal class VIDMAuthorizationTokenMessage(
    private val code: String,
    private val clientID: String,
    private val clientSecret: String,
    private val requestHelper: VIDMRequestBuildHelper,
    private val gson: Gson = Gson()
) : HubServicesRequest {
    /**
     * The reflection exceptions declared by the helper pass straight through to whoever asks for
     * the headers.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    override fun headers(): Set<Pair<String, String>> = requestHelper.getSecretHeaders(clientID, clientSecret)
    /**
     * Null bytes and malformed JSON both give null.
     */
    override fun processResponse(data: ByteArray?): VIDMAuthorizationResponse? {
        if (data == null) return null
        return try {
            gson.fromJson<VIDMAuthorizationResponse>(data.toString(Charsets.UTF_8), VIDMAuthorizationResponse::class.java)
        } catch (e: JsonSyntaxException) {
            Logger.error(TAG,  "Invalid json format in the response", e)
            null
        }
    }

    /**
     * Uri.Builder percent-encodes each value, so the query reads
     * grant_type=authorization_code&code=...&redirect_uri=awgb%3A%2F%2Foauth2&client_id=...&scope=aza
     * with no leading question mark.
     */
    private fun getPostData(): String {
        val authCodeGrant = Uri.Builder()
            .appendQueryParameter(HTTPRequestTag.GRANT_TYPE, "authorization_code")
            .appendQueryParameter(HTTPRequestTag.CODE, code)
            .appendQueryParameter(HTTPRequestTag.REDIRECT_URI, HTTPRequestTag.REDIRECT_URL)
            .appendQueryParameter(HTTPRequestTag.CLIENT_ID, clientID)
            .appendQueryParameter(HTTPRequestTag.SCOPE, "aza")
            .build()

        // If no query was built, the request is sent with an empty body.
        return authCodeGrant.encodedQuery ?: ""
    }

    override fun method(): Method = Method.POST

    override fun path(): String = PATH

    override fun contentType() : String = ContentType.FORMDATA.value

    override fun authenticationType(): ServiceState = ServiceState.Idle

    override fun body(): ByteArrayInputStream = ByteArrayInputStream(getPostData().toByteArray(Charsets.UTF_8))
}
