package com.bradaria.websdk.webview.webchromeclienthandlers

import com.bradaria.websdk.webview.events.BaseEvent

/**
 * Event of a [android.webkit.WebChromeClient] callback.
 */
interface WebChromeClientEvent<F> : BaseEvent<F>
