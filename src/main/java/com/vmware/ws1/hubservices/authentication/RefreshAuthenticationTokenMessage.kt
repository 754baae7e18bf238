/*
 * Builds a body-less GET on the same authTokens path under the Ready authentication type. It
 * parses the reply the same way as the token request, returning null for a missing or empty reply.
 */
package com.vmware.ws1.hubservices.authentication

import com.google.gson.Gson
import com.ws1.hubservices.HubServicesRequest
import com.ws1.hubservices.Method
import com.ws1.hubservices.ServiceState

internal class RefreshAuthenticationTokenMessage(
    private val gson: Gson = Gson(),
) : HubServicesRequest {
    override fun method() = Method.GET
    override fun path() = "catalog-portal/services/api/authTokens"
    override fun authenticationType() = ServiceState.Ready

    override fun processResponse(data: ByteArray?): AuthenticationResponse? {
        data ?: return null
        if(data.isEmpty()) return null
        return gson.fromJson(String(data), AuthenticationResponse::class.java)
    }
}
