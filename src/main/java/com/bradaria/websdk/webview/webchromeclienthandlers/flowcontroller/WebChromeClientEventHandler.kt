/*
 * Binds BaseEventHandler to WebChromeClientEvent, passing the event straight to the base
 * constructor and adding no behaviour.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers.flowcontroller

import com.bradaria.websdk.webview.events.BaseEventHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent

class WebChromeClientEventHandler<F> (event: WebChromeClientEvent<F>): BaseEventHandler<F, WebChromeClientEvent<F>>(event)
