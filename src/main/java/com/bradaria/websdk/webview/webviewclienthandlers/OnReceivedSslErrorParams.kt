package com.bradaria.websdk.webview.webviewclienthandlers

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView

/**
 * This custom data class holds all the data of the [OnReceivedSslError] event.
 */
data class OnReceivedSslErrorParams(
    val view: WebView,
    val handler: SslErrorHandler,
    val error: SslError
)
