/*
 * Handler contract for title events, taking a WebView and producing Boolean results.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

import android.webkit.WebView

interface TitleHandler : BaseWebChromeClientHandler<WebView, Boolean>
