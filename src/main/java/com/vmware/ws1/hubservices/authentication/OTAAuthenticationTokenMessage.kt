/*
 * Builds the POST that exchanges the OTA token for access and refresh tokens. The body is JSON of
 * the token with the device UDID and the device type's value, sent with a vendor JSON content type
 * and the Idle authentication type. The reply is parsed into an AuthenticationResponse.
 */
package com.vmware.ws1.hubservices.authentication

import com.google.gson.Gson
import com.ws1.hubservices.HubServicesRequest
import com.ws1.hubservices.Method
import com.ws1.hubservices.ServiceState

import java.io.ByteArrayInputStream

import app.hubclient.info.ClientInfo

internal class OTAAuthenticationTokenMessage(
    private val token: String,
    private val clientInfo: ClientInfo,
    private val gson: Gson = Gson(),
    ) : HubServicesRequest {
    override fun method() = Method.POST
    override fun path() = "catalog-portal/services/api/authTokens"
    override fun contentType() = "application/vnd.vmware.catalog.auth-tokens-request+json"
    override fun authenticationType() = ServiceState.Idle
    override fun body(): ByteArrayInputStream = gson.toJson(
        AuthenticationRequest(token, clientInfo.deviceUdid, clientInfo.deviceType.value)
    ).byteInputStream()

    override fun processResponse(data: ByteArray?): AuthenticationResponse? {
        // A missing or empty reply gives null instead of going to Gson.
        data ?: return null
        if(data.isEmpty()) return null
        return gson.fromJson(String(data), AuthenticationResponse::class.java)
    }
}
