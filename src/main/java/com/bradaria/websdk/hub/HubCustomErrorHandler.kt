/*
 * Forwards WebView load errors to an optional delegate WebViewClient and always lets the handler
 * chain carry on.
 */
package com.bradaria.websdk.hub

import android.webkit.WebViewClient
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.CustomErrorData
import com.bradaria.websdk.webview.webviewclienthandlers.CustomErrorHandler
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.OnReceivedError
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

class HubCustomErrorHandler(private val webViewDelegate: WebViewClient?) : CustomErrorHandler {
    override fun <F> handleEvent(event: WebViewClientEvent<F>, inputParam: CustomErrorData): HandlerResult<Boolean> {
        // Only OnReceivedError events reach the delegate. Any other event type skips the call but
        // still gets the same result below.
        if (event is OnReceivedError) {
            val onReceivedErrorParams = event.getData()
            webViewDelegate?.onReceivedError(
                onReceivedErrorParams.view,
                onReceivedErrorParams.errorCode,
                onReceivedErrorParams.description,
                onReceivedErrorParams.failingUrl
            )
        }
        // Returns true with CONTINUE whether or not the event matched or a delegate was given, so
        // later handlers still run.
        return HandlerResult(true, ExecutionStatus.CONTINUE)
    }
}
