package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebView

/**
 * This custom data class holds all the data of the [OnLoadResource] event.
 */
data class OnLoadResourceParams(
    val view: WebView,
    val url: String
)
