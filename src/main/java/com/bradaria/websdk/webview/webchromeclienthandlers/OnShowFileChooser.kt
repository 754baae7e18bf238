/*
 * File chooser event; getData pairs the result callback, which takes the chosen Uri array, with
 * the chooser params in a new ShowFileChooserParams on every call.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

/*
* Event that corresponds to WebChromeClient::onShowFileChooser
* */
class OnShowFileChooser(private val callback: ValueCallback<Array<Uri>>, private val params: WebChromeClient.FileChooserParams):
        WebChromeClientEvent<ShowFileChooserParams> {
    override fun getData(): ShowFileChooserParams? {
        return ShowFileChooserParams(callback, params)
    }
}
