/*
 * Exchanges an authorization code for tokens at the oauthtoken endpoint. Headers come from
 * VIDMRequestBuildHelper, which adds Basic credentials built from the client ID and secret. The
 * body is a form-encoded query built by getPostData, and the JSON reply is parsed into
 * VIDMAuthorizationResponse.
 */
package com.vmware.ws1.wha.authorize

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.vmware.ws1.hubservices.ContentType
import com.ws1.hubservices.HubServicesRequest
import com.ws1.hubservices.Method
import com.ws1.hubservices.ServiceState
import app.util.Logger2
import java.io.ByteArrayInputStream

class VIDMAuthorizationTokenMessage(
    private val code: String,
    private val clientID: String,
    private val clientSecret: String,
    private val requestHelper: VIDMRequestBuildHelper,
    private val gson: Gson = Gson()
) :
    HubServicesRequest {

    override fun authenticationType(): ServiceState = ServiceState.Idle

    override fun method() = Method.POST

    override fun path(): String = "SAAS/auth/oauthtoken"

    override fun headers(): Set<Pair<String, String>> {
        return requestHelper.getSecretHeaders(clientID, clientSecret)
    }

    override fun contentType() = ContentType.FORMDATA.value

    /**
     * Yields null for a missing body or invalid JSON, and logs only the invalid-JSON case.
     */
    override fun processResponse(data: ByteArray?): VIDMAuthorizationResponse? {

        if (data != null) {
            try {
                return gson.fromJson(String(data), VIDMAuthorizationResponse::class.java)

            } catch (ex: JsonSyntaxException) {
                Logger2.error("VIDMAuthTokenMsg", "Invalid json format in the response", ex)
            }
        }

        return null
    }

    /**
     * Uri.Builder percent-encodes each value and joins the pairs with & in the order appended, so
     * a code of a b is sent as code=a%20b. The null fallback keeps the body non-null.
     */
    private fun getPostData(): String {
        return Uri.Builder()
            .appendQueryParameter("grant_type", "authorization_code")
            .appendQueryParameter("code", code)
            .appendQueryParameter("redirect_uri", "")
            .appendQueryParameter("client_id", clientID)
            .appendQueryParameter("scope", "").build().encodedQuery ?: ""
    }

    override fun body(): ByteArrayInputStream = ByteArrayInputStream(getPostData().toByteArray())
}
