/*
 * Receives framework messages keyed by a code string. Lifecycle and enrolment codes are handed to
 * HubToWebMsgHandler, and "WEB" answers the callback with a web view from
 * BrowserSDKWebViewFactory. Any other code is ignored.
 */
package com.bradaria.websdk.hub

import com.norderia.framework.webview.WebViewDelegateRequest
import com.bradaria.websdk.logging.WebSdkLogger
import messaging.FrameworkMessage
import messaging.MessageListener

private const val TAG = "HubToBrowserSDKMessenger"

class HubToBrowserSDKMessenger : MessageListener {
    private fun getWebView(
        message: FrameworkMessage?,
        callback: MessageListener.ResponseCallback?
    ) {
        if (message != null) {
            // Only id 0 gets an answer. A null message or any other id leaves the callback
            // uncalled.
            if (message.id == 0) {
                // Fails if the payload is not a web view delegate request
                message.obj as WebViewDelegateRequest
                // The factory is called with null, because the request payload is only
                // type-checked.
                callback?.success(BrowserSDKWebViewFactory.getWebView(null))
            }
        }
    }

    override fun onMessage(
        code: String,
        message: FrameworkMessage?,
        callback: MessageListener.ResponseCallback?
    ) {
        WebSdkLogger.d(TAG, "Message received from HubFWMessenger: $code")
        when (code) {
            "STAGING",
            "ENABLED",
            "ENROLLMENT_COMPLETE",
            "INIT",
            "WIPE",
            "SERVER_CONFIG_ENABLEMENT",
            "DISABLED",
            "PROFILE",
            "DEINIT" -> HubToWebMsgHandler.handleMessage(
                code,
                message
            )

            "WEB" -> getWebView(message, callback)
        }
    }
}
