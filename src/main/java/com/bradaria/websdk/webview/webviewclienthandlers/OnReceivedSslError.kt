package com.bradaria.websdk.webview.webviewclienthandlers

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView

/**
 * This class is used to define the onReceivedSslError event and the params it holds. This is a
 * traditional way of handling the events as the way its defined in [WebViewClient.onReceivedSslError].
 */
class OnReceivedSslError(
    private val view: WebView,
    private val handler: SslErrorHandler,
    private val error: SslError
) : WebViewClientEvent<OnReceivedSslErrorParams> {
    /**
     * The same SslErrorHandler is handed on, so a consumer of these params can call its proceed or
     * cancel.
     */
    override fun getData() =
        OnReceivedSslErrorParams(view = view, handler = handler, error = error)
}
