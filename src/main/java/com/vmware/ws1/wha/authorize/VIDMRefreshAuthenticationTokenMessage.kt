/*
 * Requests fresh tokens with a refresh token, posting to the same oauthtoken endpoint as the
 * authorization-code exchange and parsing the same VIDMAuthorizationResponse shape. Client
 * credentials travel in the Basic Authorization header built by VIDMRequestBuildHelper. The form
 * body carries the grant type and the URL-encoded refresh token.
 */
package com.vmware.ws1.wha.authorize

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.vmware.ws1.hubservices.ContentType
import com.ws1.hubservices.HubServicesRequest
import com.ws1.hubservices.Method
import com.ws1.hubservices.ServiceState
import app.util.Logger2
import java.io.ByteArrayInputStream
import java.net.URLEncoder

class VIDMRefreshAuthenticationTokenMessage(private val clientID: String,
                                            private val clientSecret: String,
                                            private val refreshToken: String,
                                            private val requestHelper: VIDMRequestBuildHelper,
                                            private val gson: Gson = Gson()) :
    HubServicesRequest {
    override fun authenticationType() = ServiceState.Idle

    override fun method() = Method.POST

    override fun path() = "SAAS/auth/oauthtoken"

    override fun headers(): Set<Pair<String, String>> {

        return requestHelper.getSecretHeaders(clientID, clientSecret)
    }

    override fun contentType() = ContentType.FORMDATA.value

    /**
     * Returns null for absent data or on a JsonSyntaxException, which is logged.
     */
    override fun processResponse(data: ByteArray?): VIDMAuthorizationResponse? {

        if (data != null) {
            try {
                return gson.fromJson(String(data), VIDMAuthorizationResponse::class.java)

            } catch (ex: JsonSyntaxException) {
                Logger2.error("", "Invalid json format in the response", ex)
            }
        }

        return null
    }

    /**
     * Only the token is encoded. URLEncoder turns a space into + and a slash into %2F, so a b/c
     * becomes a+b%2Fc.
     */
    internal fun getPostData(): String {

        return "grant_type=refresh_token&refresh_token=" + URLEncoder.encode(refreshToken, "UTF-8")
    }


    override fun body(): ByteArrayInputStream = ByteArrayInputStream(getPostData().toByteArray())
}
