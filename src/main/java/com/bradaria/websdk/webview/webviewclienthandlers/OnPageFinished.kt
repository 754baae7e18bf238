package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebView

/**
 * This class is used to define the onPageFinished event and the params it holds. This is a
 * traditional way of handling the events as the way its defined in [WebViewClient.onPageFinished].
 */
class OnPageFinished(private val view: WebView, private val url: String) :
    WebViewClientEvent<OnPageFinishedParams> {
    /**
     * Returns a new params object on each call, holding the same view and URL.
     */
    override fun getData() =
        OnPageFinishedParams(view = view, url = url)
}
