/*
 * Title handler that ignores both the event and the WebView and always answers false with
 * CONTINUE, adding no behaviour.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers.defaults

import android.webkit.WebView
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webchromeclienthandlers.TitleHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

class DefaultTitleHandler : TitleHandler {
    override fun <F : Any?> handleEvent(event: WebChromeClientEvent<F>, inputParam: WebView): HandlerResult<Boolean>
        = HandlerResult(false, ExecutionStatus.CONTINUE)
}
