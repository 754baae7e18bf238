/*
 * Bundles an untrusted-site action with an optional WebView, SSL error handler, SSL error and
 * favicon. Each extra defaults to null, so a value can hold the action alone.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView

data class UntrustedSiteData(
    val action: UntrustedSiteAction,
    val view: WebView? = null,
    val handler: SslErrorHandler? = null,
    val error: SslError? = null,
    val favicon: Bitmap? = null
)
