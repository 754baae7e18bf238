package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * This class is used to define the shouldOverrideUrlLoading event and the params it holds. This is a
 * traditional way of handling the events as the way its defined in [WebViewClient.shouldOverrideUrlLoading].
 */
class ShouldOverrideUrlLoading(
    private val view: WebView,
    private val request: WebResourceRequest?,
    private val url: String
) : WebViewClientEvent<ShouldOverrideUrlLoadingParams> {
    /**
     * request is nullable but url is not, so url is the value consumers can always rely on.
     */
    override fun getData() =
        ShouldOverrideUrlLoadingParams(view = view, request = request, url = url)
}
