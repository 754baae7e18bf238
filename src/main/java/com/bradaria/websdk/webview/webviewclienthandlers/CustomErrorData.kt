/*
 * Carries a WebView load failure, with its error code, description and failing URL, to a
 * CustomErrorHandler.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

import android.webkit.WebView

data class CustomErrorData(
        public val view: WebView,
        public val errorCode: Int,
        public val description: String,
        public val failingUrl: String)
