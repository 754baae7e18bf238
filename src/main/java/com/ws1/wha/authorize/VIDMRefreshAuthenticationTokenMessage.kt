package com.ws1.wha.authorize

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ws1.hubservices.ContentType
import com.ws1.hubservices.HubServicesRequest
import com.ws1.hubservices.Method
import com.ws1.hubservices.ServiceState
import app.util.Logger2 as Logger
import java.io.ByteArrayInputStream
import java.net.URLEncoder

// The relative path of the token request
private const val PATH = "SAAS/auth/oauthtoken"
private const val TAG = "VIDMRefreshAuthTknM"

/**
 * Class containing the parameters and construction of the request to the VIDM token converter.
 * This class represents the request message content when the token is to be re-fetched with the refresh token
 */
internal class VIDMRefreshAuthenticationTokenMessage(
    private val clientID: String,
    private val clientSecret: String,
    private val refreshToken: String,
    private val requestHelper: VIDMRequestBuildHelper,
    private val gson: Gson = Gson()
) : HubServicesRequest {
    override fun method(): Method = Method.POST

    /**
     * Constructs the post data for the refresh token conversion request
     */
    internal fun getPostData() = "grant_type=refresh_token&refresh_token=${URLEncoder.encode(refreshToken, "UTF-8")}"

    /**
     * This is the same endpoint as the code exchange, and grant_type in the body selects the
     * refresh flow.
     */
    override fun path(): String = PATH

    /**
     * Unlike the code exchange, the body sends no client_id or scope, so the client is identified
     * only through the secret headers.
     */
    override fun body(): ByteArrayInputStream = ByteArrayInputStream(getPostData().toByteArray(Charsets.UTF_8))

    /**
     * Must stay the form type to match the body from getPostData.
     */
    override fun contentType(): String {
        return ContentType.FORMDATA.value
    }

    override fun authenticationType() = ServiceState.Idle

    /**
     * Parsed into the same response type as the code exchange, and gives null on missing data or
     * malformed JSON.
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
     * The declared reflection exceptions pass straight through from the helper to the caller.
     */
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchMethodException::class)
    override fun headers(): Set<Pair<String, String>> {
        return requestHelper.getSecretHeaders(clientID, clientSecret)
    }
}
