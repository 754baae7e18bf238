/*
 * Captures the details of the certificate for the page a WebView is showing, so they can be read
 * later without the WebView. initCert copies the host of the WebView's URL and each certificate
 * detail through BrowserSDKWebViewCertUtility. resetCert puts every field back to an empty string
 * and the level back to 0, and the constructor runs resetCert first. When the WebView or its
 * certificate is null, initCert assigns nothing, so values from an earlier call stay unless
 * resetCert is called before it.
 */
package com.bradaria.websdk.features

import android.net.http.SslError
import android.webkit.WebView

import app.util.UrlUtils

import com.bradaria.websdk.BrowserSDKCertLevelCache
import com.bradaria.websdk.Mockable
import com.bradaria.websdk.utility.BrowserSDKWebViewCertUtility

@Mockable
class BrowserSDKWebCertificate : IWebCertificate {
    /**
     * Private setters leave every field writable only by initCert and resetCert; callers see them
     * read-only through IWebCertificate.
     */
    override var certHost: String = ""
        private set
    override var certIssuedByCName: String = ""
        private set
    override var certIssuedByOName: String = ""
        private set
    override var certIssuedToCName: String = ""
        private set
    override var certIssuedToOName: String = ""
        private set

    override var certIssuedToUName: String = ""
        private set
    override var certIssuedByUName: String = ""
        private set
    override var certSignatureAlgorithm: String = ""
        private set
    override var certSerialNumber: String = ""
        private set
    override var certValidityPeriod: String = ""
        private set
    override var certLevel: Int = 0
        private set
    override var certVersion: String = ""
        private set

    init {
        resetCert()
    }

    override fun initCert(webView: WebView?, error: SslError?) {
        if (webView != null && webView.certificate != null) {
            certHost = UrlUtils.getHost(webView.url)
            certIssuedToCName = BrowserSDKWebViewCertUtility.getCertIssuedToCName(webView)
            certIssuedToOName = BrowserSDKWebViewCertUtility.getCertIssuedToOName(webView)
            certIssuedToUName = BrowserSDKWebViewCertUtility.getCertIssuedToUName(webView)

            certIssuedByCName = BrowserSDKWebViewCertUtility.getCertIssuedByCName(webView)
            certIssuedByOName = BrowserSDKWebViewCertUtility.getCertIssuedByOName(webView)
            certIssuedByUName = BrowserSDKWebViewCertUtility.getCertIssuedByUName(webView)
            certSignatureAlgorithm = BrowserSDKWebViewCertUtility.getSSLCertSigAlgorithm(webView)
            certSerialNumber = BrowserSDKWebViewCertUtility.getCertSerialNumber(webView)
            certValidityPeriod = BrowserSDKWebViewCertUtility.getCertPeriod(webView)
            // Only the level also depends on the SslError, which may be null, and on the shared
            // BrowserSDKCertLevelCache object.
            certLevel = BrowserSDKWebViewCertUtility.getCertLevel(webView, error, BrowserSDKCertLevelCache)
            certVersion = BrowserSDKWebViewCertUtility.getCertVersion(webView)
        }
    }

    /**
     * Marked final so no subclass can override it; the constructor calls it, and an override would
     * run before that subclass's own fields were initialized.
     */
    final override fun resetCert() {
        certHost = ""
        certIssuedByCName = ""
        certIssuedByOName = ""
        certIssuedByUName = ""
        certIssuedToCName = ""
        certIssuedToOName = ""
        certIssuedToUName = ""
        certSignatureAlgorithm = ""
        certSerialNumber = ""
        certValidityPeriod = ""
        certLevel = 0
        certVersion = ""
    }
}
