/*
 * Requests the pinned public keys a trust service holds for a device service host and keeps the
 * parsed set. The base GET message reads the address and trust type from the overrides and passes
 * the reply to onResponse, after which getResponse returns the parsed set.
 */
package com.lanrilor.solleno.service

import com.lanrilor.solleno.TrustType
import com.lanrilor.core.Preconditions2
import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.ServerUrl
import org.json.JSONException
import org.json.JSONObject
import util.logError

class TSPinnedPublicKeyMessage constructor(trustServiceUrl: String, deviceServiceHost: String) :
    HttpGetMessage("") {

    companion object {
        private const val TAG = "TSPinnedPublicKeyMg"

    }

    private var trustServiceUrl: String = trustServiceUrl
    private val deviceServiceHost: String = deviceServiceHost
    private var response: PinnedKeySet? = null

    init {
        Preconditions2.checkNotEmpty(trustServiceUrl)
        Preconditions2.checkNotEmpty(deviceServiceHost)
    }

    override fun getServerAddress(): ServerUrl {
        if (!trustServiceUrl.startsWith("http://") && !trustServiceUrl.startsWith("https://")){
            trustServiceUrl = "https://${trustServiceUrl}"
        }
        val endpoint =
            String.format("%s/SSLPinning/Settings?URL=%s", trustServiceUrl, deviceServiceHost)
        return ServerUrl.parse(endpoint, true)
    }

    override fun getTrustType(): TrustType {
        return TrustType.TRUST_WITH_AW_ROOT
    }


    fun getResponse(): PinnedKeySet? {
        return response
    }

    override fun onResponse(bytes: ByteArray) {
        try {
            response = PinnedKeySet(JSONObject(String(bytes, Charsets.UTF_8)))
        } catch (exception: JSONException) {
            logError(TAG, "could not parse trust service response", exception)
        }
    }
}
