package com.bradaria.websdk.webview.webviewclienthandlers

import com.bradaria.websdk.webview.events.BaseEvent

/**
 * Event of a [android.webkit.WebViewClient] callback.
 */
interface WebViewClientEvent<F> : BaseEvent<F>
