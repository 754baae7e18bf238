/*
 * POST message with an empty body and a fixed "config: mtd" header that requests mobile threat
 * detection settings from the server address built by ServerConnectionBuilder; the response bytes
 * are decoded as UTF-8 and exposed through settings.
 */
package com.lanrilor.sdk.api

import app.securechannel.ChannelDetails
import com.lanrilor.net.HttpPostMessage
import com.lanrilor.net.ServerUrl
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import app.util.Logger2 as Logger
import app.util.ServerConnectionBuilder

/**
 * This class request for the console settings to fetch the mobile threat detection configuration
 */
class MTDConfigFetchMessage(userAgent: String) : HttpPostMessage(userAgent),
    ChannelDetails,
    KoinComponent {
    companion object {
        private val TAG = "MTD_ConfigFetch"
    }

    /**
     * Stays null until a non-null response arrives, and only onResponse writes it, so callers
     * should read null as no settings received.
     */
    var settings: String? = null
        private set

    override fun getEndpoint(): String? {
        return "settingsEndPoint"
    }

    override fun onResponse(response: ByteArray?) {
        // A null response leaves any earlier settings value unchanged and only logs the console
        // version taken from the injected SDKDataModel.
        if (response == null) {
            Logger.info(TAG, "onResponse is null!.Console Version= ${get<SDKDataModel>().consoleVersion}")
            return
        }
        val responseStr = String(response, Charsets.UTF_8)
        settings = responseStr
        return
    }

    override fun getContentType(): String? {
        return "text/xml"
    }

    override fun getHeaders(): Map<String, String> {
        return mapOf("config" to "mtd")
    }

    override fun getPostData(): ByteArray {
        return ByteArray(0)
    }

    override fun getServerAddress(): ServerUrl {
        return ServerConnectionBuilder().parseServerUrl()
    }
}
