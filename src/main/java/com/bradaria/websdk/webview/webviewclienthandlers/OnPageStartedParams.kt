package com.bradaria.websdk.webview.webviewclienthandlers

import android.graphics.Bitmap
import android.webkit.WebView

/**
 * This custom data class holds all the data of the [OnPageStarted] event.
 */
data class OnPageStartedParams(
    val view: WebView,
    val url: String,
    val favicon: Bitmap?
)
