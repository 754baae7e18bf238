/*
 * Custom view show event; getData pairs the view with its CustomViewCallback in a new
 * ShowCustomViewParams, so a handler receives both together.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

import android.view.View
import android.webkit.WebChromeClient

/*
* Event that corresponds to WebChromeClient::onShowCustomView
* */
class OnShowCustomView(private val view: View, private val callback: WebChromeClient.CustomViewCallback):
        WebChromeClientEvent<ShowCustomViewParams> {
    override fun getData(): ShowCustomViewParams? {
        return ShowCustomViewParams(view, callback)
    }

}
