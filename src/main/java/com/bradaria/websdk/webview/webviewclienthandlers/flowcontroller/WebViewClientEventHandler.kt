/*
 * Specializes BaseEventHandler to WebViewClientEvent for type F, adding no members of its own.
 */
package com.bradaria.websdk.webview.webviewclienthandlers.flowcontroller

import com.bradaria.websdk.webview.events.BaseEventHandler
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

internal class WebViewClientEventHandler<F> (event : WebViewClientEvent<F>) :
    BaseEventHandler<F, WebViewClientEvent<F>>(event){
}
