/*
 * Builds one FrameworkClient on the first read of client. That first build also registers the hub
 * logger, analytics handler and breadcrumb handler, so those hooks are not set until client is
 * read.
 */
package com.bradaria.websdk.hub

import com.bradaria.websdk.analytics.WebSdkAnalyticsHandler
import com.bradaria.websdk.analytics.WebSdkCriticismHandler
import com.bradaria.websdk.logging.LoggerFactory

import framework.FrameworkClient

object BrowserSDKHubClient {
    /**
     * Kotlin's default lazy is synchronized, so this setup runs once even if the first reads
     * happen at the same time.
     */
    private val hubFwClient: FrameworkClient by lazy {
        LoggerFactory.registerLogger(HubAppLogger())
        WebSdkAnalyticsHandler.setCallback(HubAnalyticsHandler())
        WebSdkCriticismHandler.setCallback(HubCriticismHandler())
        FrameworkClient.Builder(BROWSER_SDK_CLIENT_NAME, HubToBrowserSDKMessenger()).build()
    }

    @JvmStatic
    val client: FrameworkClient
        get() {
            return hubFwClient
        }
}
