/*
 * Carries out the certificate actions sent through the cert manager interface: initialising the
 * page certificate, resetting it, and recording SSL errors per host. It works on
 * host.webCertificate and on the shared BrowserSDKCertLevelCache. Errors are stored in the cache
 * under the error url's host, and a clean certificate is initialised on page finish only when the
 * cache has no entry for the view's url. On page finish it also calls client.resolveUrlLoading,
 * and that call's ABORTED or CONTINUE status becomes the result.
 */
package app.ssl

import android.net.http.SslError
import android.webkit.WebView

import com.bradaria.websdk.BrowserSDKCertLevelCache
import com.bradaria.websdk.webview.BrowserSDKWebView
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.BaseSdkCertManager
import com.bradaria.websdk.webview.webviewclienthandlers.CertData
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.OnPageFinished
import com.bradaria.websdk.webview.webviewclienthandlers.OnReceivedError
import com.bradaria.websdk.webview.webviewclienthandlers.OnReceivedSslError
import com.bradaria.websdk.webview.webviewclienthandlers.SdkCertManagerAction
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

import activity.WebViewTab

import app.browser.BrowserView
import app.browser.controller.AppConfig
import app.util.UrlUtils

/**
 * Cert manager to communicate with BrowserWebView to update cert view
 * */
class SslCertManager(
    private val host: BrowserView,
    private val client: BrowserWebViewClient,
    private val settings: AppConfig
) : BaseSdkCertManager {
    override fun <F> handleEvent(event: WebViewClientEvent<F>, data: CertData): HandlerResult<Void> {
        val view = data.view
        val sslError = data.error
        // This one CONTINUE result is returned by both the reset branch and the error-url branch.
        val emptyResult = HandlerResult<Void>(null, ExecutionStatus.CONTINUE)

        return when (data.action) {
            SdkCertManagerAction.INIT_CERT -> handleCertEvent(event, view, sslError)

            SdkCertManagerAction.RESET_CERT -> {
                host.webCertificate.resetCert()

                // The view's own certificate is cleared only for received-error events; other
                // events reset just webCertificate.
                if (event is OnReceivedError) {
                    view.setCertificate(null)
                }

                emptyResult
            }

            SdkCertManagerAction.UPDATE_ERROR_URL -> {
                val errorUrl = sslError?.url

                if (sslError != null && errorUrl != null) {
                    // The first error recorded for a host is kept. A later error for the same host
                    // does not overwrite its primaryError.
                    if (!BrowserSDKCertLevelCache.containsKey(UrlUtils.getHost(errorUrl))) {
                        BrowserSDKCertLevelCache.put(
                            UrlUtils.getHost(errorUrl),
                            sslError.primaryError
                        )
                    }
                }


                emptyResult
            }
        }
    }

    // Initialises the page certificate when the page finishes loading, or on an
    // SSL error whose host matches the host of the originally loaded page.
    private fun <F> handleCertEvent(
        event: WebViewClientEvent<F>,
        view: WebView,
        sslError: SslError?
    ): HandlerResult<Void> {

        // A host that is not a tab ends handling with COMPLETED and touches no certificate.
        if (host !is WebViewTab) {
            return HandlerResult<Void>(null, ExecutionStatus.COMPLETED)
        }

        val result = HandlerResult<Void>(null, ExecutionStatus.CONTINUE)
        if (event is OnPageFinished) {
            if (!BrowserSDKCertLevelCache.containsKey(view.url)) {
                // The certificate is initialised with a null error, using the host's Android web
                // view rather than the event's view.
                host.webCertificate.initCert(host.getAndroidWebView(), null)
            }

            val url = event.getData().url
            val pageView = event.getData().view
            // The url and view come from the finish event itself, and resolveUrlLoading's status
            // replaces CONTINUE.
            return HandlerResult(null, client.resolveUrlLoading(pageView, url).status)
        }

        if (event is OnReceivedSslError && sslError != null) {
            val errorUrl = sslError.url
            val viewUrl = view.originalUrl
            // Host and port are compared. For example, an error from a resource on another host,
            // or on another port of the same host, leaves the certificate alone.
            val isSameHost =
                UrlUtils.hostAndPort(errorUrl) == UrlUtils.hostAndPort(viewUrl)

            if (isSameHost) {
                // The SSL check setting is turned off before the certificate is initialised with
                // this error.
                settings.setSslCheckEnabled(false)
                host.webCertificate.initCert(view as BrowserSDKWebView, sslError)
            }
        }

        // Events that match neither branch return CONTINUE without changes.
        return result
    }
}
