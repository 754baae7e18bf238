package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebView

/**
 * This class is used to define the onReceivedError event and the params it holds. This is a
 * traditional way of handling the events as the way its defined in [WebViewClient.onReceivedError].
 */
class OnReceivedError(
    private val view: WebView,
    private val errorCode: Int,
    private val description: String,
    private val failingUrl: String,
) : WebViewClientEvent<OnReceivedErrorParams> {
    /**
     * Copies all four constructor values into new params on each call; errorCode and description
     * pass through unchecked.
     */
    override fun getData() =
        OnReceivedErrorParams(view = view, errorCode = errorCode, description = description, failingUrl = failingUrl)
}
