package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebView

/**
 * This interface defines the contract for how a network error event of the WebViewClient is
 * handled. It takes the [WebView] as input and returns a Boolean result.
 */
interface NetworkErrorHandler : BaseWebViewClientHandler<WebView, Boolean>
