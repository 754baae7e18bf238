package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * This custom data class holds all the data of the [ShouldOverrideUrlLoading] event.
 */
data class ShouldOverrideUrlLoadingParams(
    val view: WebView,
    val request: WebResourceRequest?,
    val url: String
)
