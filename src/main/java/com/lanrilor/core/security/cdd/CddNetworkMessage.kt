/*
 * Downloads a text script with an HTTP GET to the given URL. It keeps the script and sets a loaded
 * flag only when the server answers 200 with a non-empty body. The overrides give the GET message
 * its address, trust settings and timeouts, and onResponse stores the result for callers to read.
 */
package com.lanrilor.core.security.cdd

import com.lanrilor.solleno.TrustSpecs
import com.lanrilor.net.HttpGetMessage
import com.lanrilor.net.ServerUrl
import java.net.HttpURLConnection
import app.util.Logger2 as Logger
import kotlin.time.Duration.Companion.seconds

internal class CddNetworkMessage(private val url: String) : HttpGetMessage("") {

    /**
     * 30 seconds in milliseconds (30000), used for both the connect and socket read timeouts.
     */
    private val timeout = 30.seconds.inWholeMilliseconds.toInt()

    var isScriptLoaded: Boolean = false
        private set

    var script: String? = null
        private set

    override fun onResponse(response: ByteArray?) {
        Logger.debug("DynCompromiseDetect", "Response code: $responseStatusCode")
        // A non-200 status or an empty body changes nothing, so script stays null and
        // isScriptLoaded stays false unless an earlier response set them.
        if (responseStatusCode == HttpURLConnection.HTTP_OK) {
            if (response != null && response.isNotEmpty()) {
                // The bytes are decoded with the platform default charset.
                script = String(response!!)
                Logger.debug("DynCompromiseDetect", "Dyn compromise detection script: $script")
                isScriptLoaded = true
            }
        }
    }

    override fun getServerAddress(): ServerUrl {
        return ServerUrl.parse(url, false)
    }

    override fun getTrustSpecs(): TrustSpecs {
        return TrustSpecs.PinSpecs(TrustSpecs.Depth.CHAIN, true)
    }

    override fun getConnectionTimeout(): Int {
        return timeout
    }

    override fun getSoTimeout(): Int {
        return timeout
    }
}
