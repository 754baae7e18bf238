/*
 * Handler contract for window events, taking a WebView and producing Boolean results.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

import android.webkit.WebView

interface WindowHandler : BaseWebChromeClientHandler<WebView, Boolean>
