/*
 * Sends an HMAC-signed JSON POST to a configured endpoint and reads a one-time token from the
 * reply. The init block sets the HMAC header once from the token bytes, package name and device
 * uid. HttpPostMessage takes the content type, headers, body and address from the overrides here,
 * then passes the reply bytes to onResponse. Callers read token afterwards; it stays null unless
 * the status was 200 and the body parsed as JSON holding a one_time_token string.
 */
package com.lanrilor.tunnel

import com.lanrilor.net.HMACHeader
import com.lanrilor.net.HttpPostMessage
import com.lanrilor.net.ServerUrl
import org.json.JSONException
import org.json.JSONObject
import app.util.Logger2

/**
 *@param hmacToken It is used to create an instance of HMACHeader
 **/
open class TunnelSdkSCEPTokenMessage(deviceUid: String, private val endPoint: String,
                                     hmacToken: ByteArray, pkgName: String,
                                     userAgent: String = "") : HttpPostMessage(userAgent) {

    /**
     * Only onResponse writes this, so outside code can read the token but not change it.
     */
    var token: String? = null
        private set

    private val LOG_TAG = "TunnelSdkSCEPTknMsg"
    private var tokenReceived = false
    private val tokenKey = "one_time_token"

    init {
        setHMACHeader(HMACHeader(hmacToken, pkgName, deviceUid))
    }

    override fun getContentType(): String? {
        return "application/json"
    }


    override fun getCustomHttpHeaders(): MutableMap<String, String>? {
        return mutableMapOf("Accept" to "application/json")
    }

    override fun getPostData(): ByteArray? {
        val tunnelConfigPostData = JSONObject()
        try {
            tunnelConfigPostData.put("somedummydata", "")
        } catch (e: JSONException) {
            Logger2.error(LOG_TAG, "could not create json object for post data", e)
        }
        return tunnelConfigPostData.toString().toByteArray()
    }

    override fun getServerAddress(): ServerUrl? {
        return ServerUrl.parse(endPoint, false)
    }

    override fun onResponse(dataIn: ByteArray?) {
        if (this.responseStatusCode == 200) {
            if (null != dataIn && dataIn.isNotEmpty()) {
                try {
                    // getString throws JSONException if the key is missing, so token keeps its
                    // previous value and tokenReceived stays false.
                    token = JSONObject(String(dataIn)).getString(tokenKey)
                    tokenReceived = true
                } catch (e: JSONException) {
                    Logger2.error(LOG_TAG, "Error in parsing the Tunnel configuration message", e)
                }
            }
        } else {
            // A non-200 reply is only logged, and token is left unchanged.
            Logger2.warn(LOG_TAG, "Failed to fetch SCEP token for client certificate. Status: " + this.responseStatusCode)
        }
    }


}
