package com.bradaria.websdk.webview.events

import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

/*
* Any handlers that handler an event should extend this interface
* BaseHandler is a simple handler that handles an event and always returns a result
* */
interface BaseHandler<I, R> {
    /**
     * The returned status tells BaseEventHandler whether later handlers may still run.
     */
    fun <F,E: BaseEvent<F>> handleEvent(
        event:E,
        inputParam: I): HandlerResult<R>
}
