/*
 * Input for a BaseSdkCertManager: the WebView, the action to take, and an SslError that may be
 * null.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

import android.net.http.SslError
import android.webkit.WebView

data class CertData(val view: WebView, val action: SdkCertManagerAction, val error: SslError?)
