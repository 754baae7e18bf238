package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebView

/**
 *  Manages the cache of a webview
 */
interface WebViewCacheManager : BaseWebViewClientHandler<WebView, Void?>
