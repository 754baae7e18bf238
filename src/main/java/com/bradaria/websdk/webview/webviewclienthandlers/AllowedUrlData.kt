/*
 * Pairs a WebView with a URL as the input an AllowedUrlVerifier receives.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebView

data class AllowedUrlData(val view: WebView, val url: String)
