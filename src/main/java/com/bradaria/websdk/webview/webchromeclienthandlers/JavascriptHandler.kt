package com.bradaria.websdk.webview.webchromeclienthandlers

import android.webkit.WebView

import com.bradaria.websdk.webview.events.BaseEvent
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

/*
* Base interface to be implemented by handlers that can handle js alert, prompt, confirm events
*
* */
interface JavascriptHandler: BaseWebChromeClientHandler<WebView, Boolean> {
    /**
     * Fixes the input as the WebView and the result as Boolean; calls still reach the
     * WebChromeClientEvent overload.
     */
    override fun <F, E : BaseEvent<F>> handleEvent(event: E, inputParam: WebView): HandlerResult<Boolean> {
        return super.handleEvent(event, inputParam)
    }
}
