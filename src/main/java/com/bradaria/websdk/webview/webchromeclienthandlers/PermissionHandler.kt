/*
 * Typed handler for WebView permission requests; its generic handleEvent defers to
 * BaseWebChromeClientHandler, which casts the event to WebChromeClientEvent and calls the typed
 * overload.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

import android.webkit.PermissionRequest

import com.bradaria.websdk.webview.events.BaseEvent
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult

/*
* Handler to handle OnPermissionRequest
* */
interface PermissionHandler: BaseWebChromeClientHandler<PermissionRequest, Boolean> {
    override fun <F, E : BaseEvent<F>> handleEvent(event: E, inputParam: PermissionRequest): HandlerResult<Boolean> {
        return super.handleEvent(event, inputParam)
    }
}
