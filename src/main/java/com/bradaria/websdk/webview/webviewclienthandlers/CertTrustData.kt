/*
 * Groups the SslError with its SslErrorHandler as the input a CertTrustVerifier receives.
 */
package com.bradaria.websdk.webview.webviewclienthandlers

import android.net.http.SslError
import android.webkit.SslErrorHandler

data class CertTrustData(val sslError: SslError, val handler: SslErrorHandler)
