package com.bradaria.websdk.webview.webchromeclienthandlers

import com.bradaria.websdk.webview.events.BaseEvent
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

/*
* Base interface to be implemented by handlers that can handle onShow/Hide views
*
* */
interface CustomViewHandler: BaseWebChromeClientHandler<Void?, Boolean> {
    /**
     * Redeclared to fix the input as Void?; calls still reach the WebChromeClientEvent overload.
     */
    override fun <F, E : BaseEvent<F>> handleEvent(event: E, inputParam: Void?): HandlerResult<Boolean> {
        return super.handleEvent(event, inputParam)
    }
}
