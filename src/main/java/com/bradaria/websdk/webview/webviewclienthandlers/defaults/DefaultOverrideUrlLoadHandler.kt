/*
 * Default handler for URL-override events that never takes over a load: it returns false with
 * COMPLETED for every event, ignoring both the event and the URL.
 */
package com.bradaria.websdk.webview.webviewclienthandlers.defaults

import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.OverrideUrlLoadHandler
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

class DefaultOverrideUrlLoadHandler: OverrideUrlLoadHandler {
    override fun <F> handleEvent(event: WebViewClientEvent<F>, inputParam: String): HandlerResult<Boolean> {
        return HandlerResult(false, ExecutionStatus.COMPLETED)
    }
}
