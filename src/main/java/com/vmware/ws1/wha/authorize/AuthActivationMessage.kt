/*
 * Sends an activation code to the activation endpoint and parses the JSON reply into a client ID
 * and secret. The code string is posted as the raw request body under a fixed path, and
 * processResponse maps the reply onto AuthActivationResponse.
 */
package com.vmware.ws1.wha.authorize

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.ws1.hubservices.HubServicesRequest
import com.ws1.hubservices.Method
import com.ws1.hubservices.ServiceState
import app.util.Logger2
import java.io.ByteArrayInputStream

class AuthActivationMessage(private val activationCode: String, private val gson: Gson = Gson()) :
    HubServicesRequest {

    override fun authenticationType(): ServiceState = ServiceState.Idle

    override fun method(): Method = Method.POST

    override fun path(): String = "SAAS/API/1.0/REST/oauth2/activate"

    override fun body(): ByteArrayInputStream {
        return ByteArrayInputStream(activationCode.toByteArray())
    }

    /**
     * Returns null when no data arrived or the text is not valid JSON; exceptions other than
     * JsonSyntaxException propagate to the caller.
     */
    override fun processResponse(data: ByteArray?): AuthActivationResponse? {

        if (data != null) {
            try {
                return gson.fromJson(String(data), AuthActivationResponse::class.java)
            } catch (ex: JsonSyntaxException) {
                Logger2.error("AuthActivationMsg", "Invalid json format in the response", ex)
            }
        }
        return null
    }
}
