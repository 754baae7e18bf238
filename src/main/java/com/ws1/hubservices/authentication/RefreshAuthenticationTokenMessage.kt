package com.ws1.hubservices.authentication

import com.google.gson.Gson
import com.ws1.hubservices.HubServicesRequest
import com.ws1.hubservices.Method
import com.ws1.hubservices.ServiceState

/**
 * This endpoint is shared with the credentials request. Refresh uses GET and sends no body.
 */
private const val PATH = "catalog-portal/services/api/authTokens"

/**
 * This is a request to refresh an existing access
 * token utilizing the supplied refresh token provided
 * in our authentication response when we retrieved
 * an access/refresh token pair based on credentials
 */
internal class RefreshAuthenticationTokenMessage(
        private val gson: Gson = Gson()
) : HubServicesRequest{
    override fun authenticationType(): ServiceState.Ready {
        return ServiceState.Ready
    }

    override fun method(): Method{
        return Method.GET
    }

    override fun path(): String {
        return PATH
    }

    /**
     * Parsing matches the credentials request: a null or empty body gives null, and malformed JSON
     * throws.
     */
    override fun processResponse(data: ByteArray?): AuthenticationResponse? {
        data?.let {
            if (it.isEmpty()) {
                return null
            }

            val json = String(it, Charsets.UTF_8)
            return gson.fromJson(json, AuthenticationResponse::class.java)
        }

        return null
    }
}
