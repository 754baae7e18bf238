package com.bradaria.websdk.webview.webchromeclienthandlers

import com.bradaria.websdk.webview.events.BaseEvent
import com.bradaria.websdk.webview.events.BaseHandler
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

/**
 * WebChrome specific handler. Because WebViewClient and WebChromeClient have different events,
 * Handlers will be specific to event only.
 * */
interface BaseWebChromeClientHandler<I, R>: BaseHandler<I, R> {
    /**
     * Implementations override this overload; the generic overload below routes every call here.
     */
    fun <F> handleEvent(event: WebChromeClientEvent<F>, inputParam: I): HandlerResult<R>

    // Pass through event handling to extended specification.
    override fun <F, E : BaseEvent<F>> handleEvent(event: E, inputParam: I): HandlerResult<R> {
        // Callers must pass a WebChromeClientEvent. The cast checks only the class, since F is
        // erased.
        return handleEvent(event as WebChromeClientEvent<F>, inputParam)
    }
}
