/*
 * Builds the POST that trades a one-time token, with the device's UDID and type from ClientInfo,
 * for an access/refresh token pair. body() serializes an AuthenticationRequest with Gson into a
 * UTF-8 stream, and processResponse() parses the reply back into an AuthenticationResponse. Idle
 * is reported as its authentication type.
 */
package com.ws1.hubservices.authentication

import com.google.gson.Gson
import com.ws1.hubservices.HubServicesRequest
import com.ws1.hubservices.Method
import com.ws1.hubservices.ServiceState
import app.hubclient.info.ClientInfo
import java.io.ByteArrayInputStream

private const val PATH = "catalog-portal/services/api/authTokens"
private const val CONTENT_TYPE = "application/vnd.vmware.catalog.auth-tokens-request+json"

/**
 * Object encapsulating required properties for
 * generating a token based on token credentials
 */
internal class OTAAuthenticationTokenMessage(
    private val token: String,
    private val clientInfo: ClientInfo,
    private val gson: Gson = Gson()
) : HubServicesRequest {
    override fun authenticationType(): ServiceState.Idle {
        return ServiceState.Idle
    }

    override fun contentType(): String {
        return CONTENT_TYPE
    }

    /**
     * A new stream is built on each call, read from the start.
     */
    override fun body(): ByteArrayInputStream {
        AuthenticationRequest(
            token = token,
            deviceUdid = clientInfo.deviceUdid,
            deviceType = clientInfo.deviceType.value
        ).let {
            return gson.toJson(it).toByteArray(Charsets.UTF_8).inputStream()
        }
    }

    override fun method(): Method {
        return Method.POST
    }

    override fun path(): String {
        return PATH
    }

    override fun processResponse(data: ByteArray?): AuthenticationResponse? {
        data?.let {
            // Empty and missing bodies both give null without calling Gson.
            if (it.isEmpty()) {
                return null
            }

            val json = String(it, Charsets.UTF_8)
            return gson.fromJson(json, AuthenticationResponse::class.java)
        }

        return null
    }
}
