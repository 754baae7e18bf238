/*
 * Input for a BaseCustomProtocolHandler: the WebView, the hosting Activity and the URL being
 * handled.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

import android.app.Activity
import android.webkit.WebView

data class CustomProtocolData(val view: WebView, val context: Activity, val url: String)
