/*
 * Custom-view handler that does no work of its own and always answers false with CONTINUE.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers.defaults

import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webchromeclienthandlers.CustomViewHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

class DefaultCustomViewHandler : CustomViewHandler {
    /**
     * The event and the null-typed input are both ignored, so every call yields the same result.
     */
    override fun <F : Any?> handleEvent(event: WebChromeClientEvent<F>, inputParam: Void?): HandlerResult<Boolean>
        = HandlerResult(false, ExecutionStatus.CONTINUE)
}
