package com.bradaria.websdk.webview.webviewclienthandlers

import android.graphics.Bitmap
import android.webkit.WebView

/**
 * This class is used to define the onPageStarted event and the params it holds. This is a
 * traditional way of handling the events as the way its defined in [WebViewClient.onPageStarted].
 */
class OnPageStarted(private val view: WebView, private val url: String, private val favicon: Bitmap?) :
    WebViewClientEvent<OnPageStartedParams> {
    /**
     * Favicon may be null and is passed through as is; params are rebuilt on each call.
     */
    override fun getData() =
        OnPageStartedParams(view = view, url = url, favicon = favicon)
}
