package com.bradaria.websdk.utility

import android.net.http.SslCertificate
import android.net.http.SslError
import android.net.Uri
import android.webkit.WebView
import java.text.DateFormat

/**
 * Reads the certificate of the page a WebView shows, and rates it: green when trusted, amber when
 * signed with a weak algorithm, red with the reason when the page had an SSL error.
 */
object BrowserSDKWebViewCertUtility {
    val GREEN = 0
    val AMBER = 1
    val RED_CERT_EXPIRED = 2
    val RED_CERT_NOT_MATCH = 3
    val RED_CERT_DATE_INVALID = 4
    val RED_CERT_UNTRUSTED = 5
    val RED_CERT_INVALID = 6

    private fun certificate(webView: WebView): SslCertificate? = webView.certificate

    fun getCertIssuedToCName(webView: WebView): String = certificate(webView)?.issuedTo?.cName.orEmpty()

    fun getCertIssuedToOName(webView: WebView): String = certificate(webView)?.issuedTo?.oName.orEmpty()

    fun getCertIssuedToUName(webView: WebView): String = certificate(webView)?.issuedTo?.uName.orEmpty()

    fun getCertIssuedByCName(webView: WebView): String = certificate(webView)?.issuedBy?.cName.orEmpty()

    fun getCertIssuedByOName(webView: WebView): String = certificate(webView)?.issuedBy?.oName.orEmpty()

    fun getCertIssuedByUName(webView: WebView): String = certificate(webView)?.issuedBy?.uName.orEmpty()

    fun getSSLCertSigAlgorithm(webView: WebView): String =
        certificate(webView)?.x509Certificate?.sigAlgName.orEmpty()

    fun getCertSerialNumber(webView: WebView): String =
        certificate(webView)?.x509Certificate?.serialNumber?.toString(16).orEmpty()

    fun getCertVersion(webView: WebView): String =
        certificate(webView)?.x509Certificate?.version?.toString().orEmpty()

    fun getCertPeriod(webView: WebView): String {
        val certificate = certificate(webView) ?: return ""
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
        return format.format(certificate.validNotBeforeDate) + " - " + format.format(certificate.validNotAfterDate)
    }

    /**
     * The error of this load counts first, then the first error recorded for the page's host.
     */
    fun getCertLevel(webView: WebView, error: SslError?, errorsByHost: Map<String, Int>): Int {
        val primaryError = error?.primaryError ?: Uri.parse(webView.url ?: "").host?.let { errorsByHost[it] }
        return when (primaryError) {
            null -> if (isWeakAlgorithm(getSSLCertSigAlgorithm(webView))) AMBER else GREEN
            SslError.SSL_EXPIRED -> RED_CERT_EXPIRED
            SslError.SSL_IDMISMATCH -> RED_CERT_NOT_MATCH
            SslError.SSL_DATE_INVALID, SslError.SSL_NOTYETVALID -> RED_CERT_DATE_INVALID
            SslError.SSL_UNTRUSTED -> RED_CERT_UNTRUSTED
            else -> RED_CERT_INVALID
        }
    }

    private fun isWeakAlgorithm(algorithm: String): Boolean =
        algorithm.contains("MD5", ignoreCase = true) || algorithm.contains("SHA1", ignoreCase = true)
}
