package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebView

/**
 * This custom data class is used as an input param of [CustomSchemeHandler] to hold all the
 * event specific data.
 */
data class CustomSchemeData(
    val url: String,
    val view: WebView
)
