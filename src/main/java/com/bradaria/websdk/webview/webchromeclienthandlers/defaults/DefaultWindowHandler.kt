/*
 * Default window handling that ignores both the event and the WebView.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers.defaults

import android.webkit.WebView

import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent
import com.bradaria.websdk.webview.webchromeclienthandlers.WindowHandler
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

class DefaultWindowHandler: WindowHandler {
    override fun <F> handleEvent(event: WebChromeClientEvent<F>, inputParam: WebView): HandlerResult<Boolean> {
        // Every call yields false with CONTINUE, whatever the event type F.
        return HandlerResult(false, ExecutionStatus.CONTINUE)
    }
}
