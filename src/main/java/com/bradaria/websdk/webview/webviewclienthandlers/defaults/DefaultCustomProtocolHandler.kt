/*
 * Passes custom-protocol URLs to CustomProtocolHandler. handleEvent stops the WebView first and
 * returns true with COMPLETED only when handleCustomProtocolUrl succeeds; every other URL returns
 * false with CONTINUE. The two open hooks let a subclass change the stop step or act after a
 * success.
 */
package com.bradaria.websdk.webview.webviewclienthandlers.defaults

import android.webkit.WebView
import com.bradaria.websdk.utility.CustomProtocolHandler
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.BaseCustomProtocolHandler
import com.bradaria.websdk.webview.webviewclienthandlers.CustomProtocolData
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

open class DefaultCustomProtocolHandler : BaseCustomProtocolHandler {
    override fun <F> handleEvent(event: WebViewClientEvent<F>, inputParam: CustomProtocolData): HandlerResult<Boolean> {
        val view = inputParam.view
        val url = inputParam.url
        val activity = inputParam.context

        if (CustomProtocolHandler.isCustomProtocol(url)) {
            // Loading stops for any custom-protocol URL, even when handling then fails and
            // CONTINUE is returned.
            onStopUrlLoading(view)
            if (CustomProtocolHandler.handleCustomProtocolUrl(url, activity)) {
                onCustomProtocolHandled(event)
                return HandlerResult(true, ExecutionStatus.COMPLETED)
            }
        }
        return HandlerResult(false, ExecutionStatus.CONTINUE)
    }

    protected open fun onStopUrlLoading(view: WebView) {
        view.stopLoading()
    }

    /**
     * Empty by default, and called only after handleCustomProtocolUrl returns true.
     */
    protected open fun <F> onCustomProtocolHandled(event: WebViewClientEvent<F>) {
    }
}
