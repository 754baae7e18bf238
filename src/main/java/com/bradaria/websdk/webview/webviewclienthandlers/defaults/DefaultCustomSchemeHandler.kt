/*
 * Reloads URLs whose scheme begins with "awb" through BrowserSDKUrlUtility.formatUrl and returns
 * true with ABORTED. Other URLs return false with CONTINUE.
 */
package com.bradaria.websdk.webview.webviewclienthandlers.defaults

import android.webkit.WebView
import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.CustomSchemeData
import com.bradaria.websdk.webview.webviewclienthandlers.CustomSchemeHandler
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

class DefaultCustomSchemeHandler : CustomSchemeHandler {
    override fun <F> handleEvent(event: WebViewClientEvent<F>, inputParam: CustomSchemeData): HandlerResult<Boolean> {
        val url = inputParam.url
        val view: WebView = inputParam.view
        // handle custom awb schemes
        if (url.startsWith("awbfs") || url.startsWith(
                "awbf"
            ) ||
            url.startsWith("awbs") ||
            url.startsWith("awb")
        ) {
            view.loadUrl(BrowserSDKUrlUtility.formatUrl(url))
            // Success here returns ABORTED, whereas DefaultCustomProtocolHandler returns
            // COMPLETED.
            return HandlerResult(true, ExecutionStatus.ABORTED)
        }
        return HandlerResult(false, ExecutionStatus.CONTINUE)
    }
}
