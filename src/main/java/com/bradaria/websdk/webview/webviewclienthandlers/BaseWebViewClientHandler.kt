/*
 * Adapts the generic BaseHandler contract to WebView client events, and implementers supply only
 * the narrower overload.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

import com.bradaria.websdk.webview.events.BaseEvent
import com.bradaria.websdk.webview.events.BaseHandler

interface BaseWebViewClientHandler<I, R>: BaseHandler<I, R> {
    override fun <F, E : BaseEvent<F>> handleEvent(event: E, inputParam: I): HandlerResult<R> {
        // The event is cast to WebViewClientEvent and forwarded to the overload below. Any other
        // BaseEvent throws ClassCastException here.
        return handleEvent(event as WebViewClientEvent<F>, inputParam)
    }

    fun <F> handleEvent(event: WebViewClientEvent<F>, inputParam: I): HandlerResult<R>
}
