/*
 * Performs a signed, conditional HTTP GET for tunnel SDK configuration JSON. send adds an HMAC
 * header built from the token, package name, device uid and any cached ETag, then sends.
 * Afterwards responseValid and configJson carry the result. A 304 counts as valid but leaves
 * configJson unset. A 200 with a non-empty body stores that body as UTF-8 text.
 */
package com.lanrilor.tunnel

import com.lanrilor.net.ETagCache
import com.lanrilor.net.HMACHeader
import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.ServerUrl
import app.util.Logger2
import java.net.HttpURLConnection
import java.net.MalformedURLException

open class TunnelSdkConfigurationMessage
    (private val deviceUid: String,
     private val endPoint: String,
     private val hmacToken: ByteArray,
     private val pkgName: String,
     userAgent: String = "") : HttpGetMessage(userAgent) {

    var responseValid = false
        private set
    var configJson: String? = null
        private set



    override fun getCustomHttpHeaders() = mapOf("Accept" to "application/json")

    override fun getServerAddress() = ServerUrl.parse(endPoint, false)

    override fun handleNotModifiedResponse(connection: HttpURLConnection) {
        super.handleNotModifiedResponse(connection)
        // A 304 means the cached configuration still applies, so no body is read.
        responseValid = true
    }

    override fun onResponse(bytes: ByteArray?) {
        // Any status other than 200 or 304 leaves responseValid unchanged, which is false on a new
        // message.
        if (getResponseStatusCode() == 200) {
            responseValid = if (bytes == null || bytes.isEmpty()) {
                false
            } else {
                configJson = bytes.toString(Charsets.UTF_8)
                true
            }
        }
    }

    override fun send() {
        try {
            with(HMACHeader.Builder()) {
                setHeaderKey(hmacToken)
                setGroupId(pkgName)
                setDeviceUid(deviceUid)
                // The ETag is looked up by the server address string, so it only matches caches
                // stored under the same URL text.
                setIfNoneMatch(ETagCache.INSTANCE.getValidETag(serverAddress.toString()))
                setHMACHeader(build())
            }

            super.send()
        } catch (e: MalformedURLException) {
            Logger2.error("TunnelSdkConfigMsg", "Error sending report to console", e)
        }
    }
}
