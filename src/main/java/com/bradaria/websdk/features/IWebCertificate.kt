/*
 * Read-only view of one page certificate's details, filled by initCert from a WebView and an
 * optional SslError and cleared by resetCert.
 */
package com.bradaria.websdk.features

import android.net.http.SslError
import android.webkit.WebView

interface IWebCertificate {
    val certHost: String
    val certIssuedByCName: String
    val certIssuedByOName: String
    val certIssuedToCName: String
    val certIssuedToOName: String
    val certIssuedToUName: String
    val certIssuedByUName: String
    val certSignatureAlgorithm: String
    val certSerialNumber: String
    val certValidityPeriod: String
    val certLevel: Int
    val certVersion: String

    fun initCert(webView: WebView?, error: SslError?)
    fun resetCert()
}
