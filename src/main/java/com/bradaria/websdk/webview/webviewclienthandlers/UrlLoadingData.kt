/*
 * Carries a URL and an optional WebResourceRequest, which is null by default.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebResourceRequest

data class UrlLoadingData(
    val url: String,
    val request: WebResourceRequest? = null
)
