/*
 * Handler contract for upload events, taking a WebView and producing Boolean results.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

import android.webkit.WebView

interface UploadHandler : BaseWebChromeClientHandler<WebView, Boolean>
