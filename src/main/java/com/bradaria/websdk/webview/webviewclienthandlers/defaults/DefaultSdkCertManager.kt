/*
 * Manages certificate state for web view events, dispatching on the action carried in CertData:
 * initializing a certificate, resetting it, or recording an SSL error level per host in
 * BrowserSDKCertLevelCache. Certificate work goes through one lazily created
 * BrowserSDKWebCertificate, and every action ends with a null result and CONTINUE.
 */
package com.bradaria.websdk.webview.webviewclienthandlers.defaults

import android.net.http.SslError
import android.webkit.WebView
import app.util.UrlUtils
import com.bradaria.websdk.BrowserSDKCertLevelCache
import com.bradaria.websdk.features.BrowserSDKWebCertificate
import com.bradaria.websdk.webview.BrowserSDKWebView
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.BaseSdkCertManager
import com.bradaria.websdk.webview.webviewclienthandlers.CertData
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.OnReceivedError
import com.bradaria.websdk.webview.webviewclienthandlers.OnReceivedSslError
import com.bradaria.websdk.webview.webviewclienthandlers.SdkCertManagerAction
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

class DefaultSdkCertManager : BaseSdkCertManager {
    /**
     * Created on first use and then shared by all actions of this manager.
     */
    private val browserSDKWebCertificate by lazy { BrowserSDKWebCertificate() }
    override fun <F> handleEvent(
        event: WebViewClientEvent<F>,
        inputParam: CertData
    ): HandlerResult<Void> {

        val view = inputParam.view
        val sslError = inputParam.error
        val url = sslError?.url

        when(inputParam.action) {
            SdkCertManagerAction.INIT_CERT -> initCert(event, view, sslError)
            SdkCertManagerAction.RESET_CERT -> {
                browserSDKWebCertificate.resetCert()
                // Only OnReceivedError events also clear the certificate set on the view; other
                // events just reset the certificate object.
                if (event is OnReceivedError) {
                    view.setCertificate(null)
                }
            }
            SdkCertManagerAction.UPDATE_ERROR_URL -> {
                    if (sslError != null && url != null) {
                        // Keeps the first error recorded for a host: a later error for the same
                        // host leaves the cached primaryError unchanged.
                        if (!BrowserSDKCertLevelCache.containsKey(UrlUtils.getHost(url))) {
                            BrowserSDKCertLevelCache.put(
                                UrlUtils.getHost(url),
                                sslError.primaryError
                            )
                        }
                    }
                }
        }

        return HandlerResult(null, ExecutionStatus.CONTINUE)
    }

    /**
     * Initializes the Ssl certificate info
     */
    private fun <F> initCert(event: WebViewClientEvent<F>, view: WebView, sslError: SslError?) {
        if (event is OnReceivedSslError) {
            if (sslError != null) {
                val url = sslError.url
                val originalUrl = view.originalUrl
                // Only an error whose host and port match the page's original URL sets the
                // certificate; a subresource error falls through and is ignored.
                if (UrlUtils.hostAndPort(url) == UrlUtils.hostAndPort(originalUrl)) {
                    // The cast throws ClassCastException when the view is not a BrowserSDKWebView.
                    browserSDKWebCertificate.initCert(view as BrowserSDKWebView, sslError)
                    return
                }
            }
        } else {
            if (!BrowserSDKCertLevelCache.containsKey(view.url)) {
                browserSDKWebCertificate.initCert(view, sslError)
            }
        }
    }

}
