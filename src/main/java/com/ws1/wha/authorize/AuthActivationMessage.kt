/*
 * Builds a POST request that sends the activation code as the raw UTF-8 body to the activation
 * path and turns the JSON reply into client credentials. The transport reads body, method, path
 * and authenticationType to send it, then hands the reply bytes to processResponse.
 */
package com.ws1.wha.authorize

import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ws1.hubservices.HubServicesRequest
import com.ws1.hubservices.Method
import com.ws1.hubservices.ServiceState
import app.util.Logger2 as Logger
import java.io.ByteArrayInputStream

// The relative path of the activation request
private const val PATH = "SAAS/API/1.0/REST/oauth2/activate"
private const val TAG = "AuthActivationMsg"

/**
 * Request message that posts the activation code.
 * The response carries the client credentials
 */
@Keep
class AuthActivationMessage(private val activationCode: String,
                            private val gson:Gson = Gson()) :
        HubServicesRequest {

    override fun body(): ByteArrayInputStream =
            ByteArrayInputStream(activationCode.toByteArray(Charsets.UTF_8))

    override fun processResponse(data: ByteArray?): AuthActivationResponse? {
        // A missing body and malformed JSON both give null, so callers cannot tell the two apart;
        // only JSON syntax errors are caught here.
        if (data == null) return null
        return try {
            gson.fromJson<AuthActivationResponse>(data.toString(Charsets.UTF_8), AuthActivationResponse::class.java)
        } catch (e: JsonSyntaxException) {
            Logger.error(TAG, "Invalid json format in the response", e)
            null
        }
    }

    override fun method(): Method = Method.POST

    override fun path(): String = PATH

    override fun authenticationType(): ServiceState = ServiceState.Idle
}
