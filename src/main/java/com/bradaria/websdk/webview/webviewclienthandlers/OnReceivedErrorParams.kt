package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebView

/**
 * This custom data class holds all the data of the [OnReceivedError] event.
 */
data class OnReceivedErrorParams(
    val view: WebView,
    val errorCode: Int,
    val description: String,
    val failingUrl: String,
)
