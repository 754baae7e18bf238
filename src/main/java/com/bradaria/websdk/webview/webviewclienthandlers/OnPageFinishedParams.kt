package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebView

/**
 * This custom data class holds all the data of the [OnPageFinished] event.
 */
data class OnPageFinishedParams(
    val view: WebView,
    val url: String,
)
