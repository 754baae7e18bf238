package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebView

/**
 * This class is used to define the onLoadResource event and the params it holds. This is a
 * traditional way of handling the events as the way its defined in [WebViewClient.onLoadResource].
 */
class OnLoadResource(private val view: WebView, private val url: String) : WebViewClientEvent<OnLoadResourceParams> {
    /**
     * Builds fresh params on every call, passing the view and URL through unchanged.
     */
    override fun getData() =
        OnLoadResourceParams(view = view, url = url)
}
