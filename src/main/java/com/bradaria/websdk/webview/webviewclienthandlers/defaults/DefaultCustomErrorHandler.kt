/*
 * Supplies a do-nothing error handler. Every event returns false with CONTINUE, and the input is
 * never read, so a custom CustomErrorHandler has to supply any real handling.
 */
package com.bradaria.websdk.webview.webviewclienthandlers.defaults

import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.CustomErrorData
import com.bradaria.websdk.webview.webviewclienthandlers.CustomErrorHandler
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

class DefaultCustomErrorHandler : CustomErrorHandler {
    override fun <F> handleEvent(event: WebViewClientEvent<F>, inputParam: CustomErrorData): HandlerResult<Boolean> {
        return HandlerResult(false, ExecutionStatus.CONTINUE)
    }
}
