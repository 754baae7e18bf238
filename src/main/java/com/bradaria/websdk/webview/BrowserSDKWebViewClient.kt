/*
 * Routes WebView callbacks for navigation, page start and finish, resource loads, load errors and
 * SSL errors to handlers taken from the creator, which defaults to one built from the same
 * activity and dialog manager. Each callback wraps its arguments in an event inside a new
 * WebViewClientEventHandler and passes typed data to the handlers in a fixed order. During
 * navigation, the custom protocol, custom scheme, URL formatter and allowed-URL steps can each end
 * the chain by cancelling the load. The certificate manager is reset on navigation, page start and
 * load errors, and initialised on page finish and SSL errors.
 */
package com.bradaria.websdk.webview

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.lanrilor.gateway.clients.AWWebViewClient
import com.bradaria.websdk.dialogcontroller.DialogManager
import com.bradaria.websdk.logging.WebSdkLogger
import com.bradaria.websdk.webview.webviewclienthandlers.AllowedUrlData
import com.bradaria.websdk.webview.webviewclienthandlers.CertData
import com.bradaria.websdk.webview.webviewclienthandlers.CertTrustData
import com.bradaria.websdk.webview.webviewclienthandlers.CustomErrorData
import com.bradaria.websdk.webview.webviewclienthandlers.CustomProtocolData
import com.bradaria.websdk.webview.webviewclienthandlers.CustomSchemeData
import com.bradaria.websdk.webview.webviewclienthandlers.OnLoadResource
import com.bradaria.websdk.webview.webviewclienthandlers.OnPageFinished
import com.bradaria.websdk.webview.webviewclienthandlers.OnPageStarted
import com.bradaria.websdk.webview.webviewclienthandlers.OnReceivedError
import com.bradaria.websdk.webview.webviewclienthandlers.OnReceivedSslError
import com.bradaria.websdk.webview.webviewclienthandlers.SdkCertManagerAction
import com.bradaria.websdk.webview.webviewclienthandlers.ShouldOverrideUrlLoading
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSiteAction
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSiteData
import com.bradaria.websdk.webview.webviewclienthandlers.UrlAllowStatus
import com.bradaria.websdk.webview.webviewclienthandlers.UrlLoadingData
import com.bradaria.websdk.webview.webviewclienthandlers.creator.WebViewClientHandlersCreator
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultWebViewClientHandlersCreator
import com.bradaria.websdk.webview.webviewclienthandlers.flowcontroller.WebViewClientEventHandler

/**
 * Log tag for every log entry this client writes.
 */
private const val TAG = "BrowserSDKWebViewClient"

/**
 * Web View client that overrides default web view client callbacks for URL loading, page events,
 * connection errors, url request handling, Insecure URL, Insecure certificate, custom protocol
 * and custom scheme.
 */
open class BrowserSDKWebViewClient(
    private val context: Activity,
    private val dialogManager: DialogManager,
    protected var creator: WebViewClientHandlersCreator = DefaultWebViewClientHandlersCreator(
        context,
        dialogManager
    )
) :
    AWWebViewClient() {

    /**
     * Older string overload; it has no request object, so the shared path gets null and the
     * handlers' data carries no request.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return internalShouldOverrideUrlLoading(view, null, url)
    }

    /**
     * Request overload; the request's Uri is turned into a string, and the request is also passed
     * along to the handlers.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return internalShouldOverrideUrlLoading(view, request, request.url.toString())
    }

    /**
     * This method performs following actions when URL is not null and length is not 0
     * 1. Pass the URL to the URL loading handler
     * 2. Reset Certificate
     * 3. Process for Custom Protocol
     * 4. Process for Custom Scheme
     * 5. Format URL if needed
     * 6. Check whether the IP and URL are allowed to be loaded
     * 7. Process for URL Loading
     *
     * @param view WebView
     * @param request WebResourceRequest, if any
     * @param url String
     * @return [Boolean] true if UrlLoading is handled
     */
    private fun internalShouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest?,
        url: String?
    ): Boolean {
        // Under the WebViewClient contract, returning true means the WebView does not load the URL
        // itself, so a null or empty URL is cancelled and no handler sees it.
        if (url.isNullOrEmpty()) {
            return true
        }

        // Every handler call below goes through this one instance, which is tied to the event for
        // this navigation.
        val handler = WebViewClientEventHandler(
            event = ShouldOverrideUrlLoading(
                view = view,
                request = request,
                url = url
            )
        )

        // URL loading handler
        handler.handleEvent(
            handler = creator.urlLoadingHandler,
            data = UrlLoadingData(url, request)
        )
        // Reset Certificate
        handler.handleEvent(
            handler = creator.sdkCertManager,
            data = CertData(
                action = SdkCertManagerAction.RESET_CERT,
                view = view,
                error = null
            )
        )
        // Custom protocol
        if (handler.handleEvent(
                handler = creator.customProtocolHandler,
                data = CustomProtocolData(
                    view = view,
                    context = context,
                    url = url
                )
            ) ?: false
        ) {
            // The elvis with false treats a null result as not handled, so only an explicit true
            // stops the chain here and the later steps are skipped.
            WebSdkLogger.d(TAG, "Custom protocol has been handled")
            return true
        }

        // Custom scheme
        if (handler.handleEvent(
                handler = creator.customSchemeHandler,
                data = CustomSchemeData(
                    url = url,
                    view = view
                )
            ) ?: false
        ) {
            // Same rule as the custom protocol step: null means not handled, and the chain goes on
            // to the URL formatter.
            WebSdkLogger.d(TAG, "Custom scheme has been handled")
            return true
        }

        // If needed, format the modified URL
        val formattedUrl = handler.handleEvent(
            handler = creator.urlFormatter,
            data = url
        ) ?: return true

        // Verification if the host and rendered URL is allowed to rendered inside sdk
        val allowedUrlStatus = handler.handleEvent(
            handler = creator.allowedUrlVerifier,
            data = AllowedUrlData(
                view = view,
                url = formattedUrl
            )
        )
        // Reached only when the formatter returned a non-null URL, since null from it cancels the
        // load earlier. Any status other than ALLOWED, including null, also cancels the load.
        if (allowedUrlStatus != UrlAllowStatus.ALLOWED) {
            WebSdkLogger.d(TAG, "IP/Url is not allowed to be loaded.")
            return true
        }

        // The final handler decides. A null result falls back to true, so the WebView loads the
        // formatted URL only when this handler returns false.
        return handler.handleEvent(
            handler = creator.overrideUrlLoadHandler,
            data = formattedUrl
        ) ?: true
    }

    /**
     * Hook for subclasses, called at the end of onReceivedError with the formatted failing URL.
     * Its result decides whether the base class error handling runs; the default true always lets
     * it run.
     */
    protected open fun handleFinalReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ): Boolean = true

    /**
     * Each resource load passes the view to the cache manager, which also runs when a page
     * finishes.
     */
    override fun onLoadResource(view: WebView, url: String) {
        WebViewClientEventHandler(
            event = OnLoadResource(
                view = view,
                url = url
            )
        ).handleEvent(handler = creator.webViewCacheManager, data = view)
    }

    /**
     * The view is nullable here, so a null view is logged, and certificate init and cache handling
     * are skipped for that page.
     */
    override fun onPageFinished(view: WebView?, url: String) {
        WebSdkLogger.v(TAG, "onPageFinished: $url")
        if (view == null) {
            WebSdkLogger.v(TAG, "WebView is null. Hence, returning.")
            return
        }
        val handler = WebViewClientEventHandler(
            event = OnPageFinished(
                view = view,
                url = url
            )
        )
        // Initialize Certificate
        handler.handleEvent(
            handler = creator.sdkCertManager,
            data = CertData(
                action = SdkCertManagerAction.INIT_CERT,
                view = view,
                error = null
            )
        )
        // Runs after the certificate is initialised, and with the same view that onLoadResource
        // passes for each resource.
        handler.handleEvent(
            handler = creator.webViewCacheManager,
            data = view
        )
    }

    /**
     * The order is: reset trust choice, reset certificate, network error handling, custom
     * protocol, formatting, then the allowed-URL check. Handler results are ignored here, so
     * nothing in this method stops the page load.
     */
    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        val handler = WebViewClientEventHandler(
            event = OnPageStarted(
                view = view,
                url = url,
                favicon = favicon
            )
        )
        // Reset trust choice
        handler.handleEvent(
            handler = creator.untrustedSiteHandler,
            data = UntrustedSiteData(action = UntrustedSiteAction.RESET_TRUST_CHOICE)
        )

        // Logged after the trust reset and before the certificate reset.
        WebSdkLogger.v(TAG, "Loading Page: $url")
        // Reset Certificate
        handler.handleEvent(
            handler = creator.sdkCertManager,
            data = CertData(
                action = SdkCertManagerAction.RESET_CERT,
                view = view,
                error = null
            )
        )

        // Network error handling
        handler.handleEvent(
            handler = creator.networkErrorHandler,
            data = view
        )

        // Custom protocol
        handler.handleEvent(
            handler = creator.customProtocolHandler,
            data = CustomProtocolData(
                view = view,
                context = context,
                url = url
            )
        )
        // If needed, format the modified URL
        val formattedUrl = handler.handleEvent(
            handler = creator.urlFormatter,
            data = url
        ) ?: return
        // Preventing IP-URL if blocked
        handler.handleEvent(
            handler = creator.allowedUrlVerifier,
            data = AllowedUrlData(
                view = view,
                url = formattedUrl
            )
        )
    }

    /**
     * Older int-code overload of the error callback.
     */
    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        val handler = WebViewClientEventHandler(
            event = OnReceivedError(
                view = view,
                errorCode = errorCode,
                description = description,
                failingUrl = failingUrl
            )
        )
        WebSdkLogger.v(TAG, "Received Error for: $failingUrl")

        // Reset Certificate
        handler.handleEvent(
            handler = creator.sdkCertManager,
            data = CertData(
                action = SdkCertManagerAction.RESET_CERT,
                view = view,
                error = null
            )
        )

        // Handling custom protocol
        if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
            // Custom protocol handling runs only when the error code is ERROR_UNSUPPORTED_SCHEME;
            // for other codes this step is skipped.
            handler.handleEvent(
                handler = creator.customProtocolHandler,
                data = CustomProtocolData(
                    view = view,
                    context = context,
                    url = failingUrl
                )
            )
        }

        // Starts as the raw failing URL and is replaced only when the formatter returns non-null.
        // For example, a null from the formatter leaves the original URL for the custom error
        // handler and for the super call.
        var latestFailingUrl: String = failingUrl

        // Format the modified URL
        handler.handleEvent(
            handler = creator.urlFormatter,
            data = failingUrl
        )?.let {
            latestFailingUrl = it
        }
        // The custom error handler gets the same error code and description, but the failing URL
        // may have been formatted.
        handler.handleEvent(
            handler = creator.customErrorHandler,
            data = CustomErrorData(
                view = view,
                errorCode = errorCode,
                description = description,
                failingUrl = latestFailingUrl
            )
        )

        // The base class callback gets the formatted URL, not the one the WebView reported.
        if (handleFinalReceivedError(view, errorCode, description, latestFailingUrl)) {
            // call super only if needed
            super.onReceivedError(view, errorCode, description, latestFailingUrl)
        }
    }

    /**
     * The order is: trust check, certificate init with the error, error URL update, then the
     * untrusted site handler. The SslErrorHandler goes to the trust verifier and the untrusted
     * site handler; this method never calls proceed or cancel on it directly.
     */
    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        val eventHandler = WebViewClientEventHandler(
            event = OnReceivedSslError(
                view = view,
                handler = handler,
                error = error
            )
        )

        WebSdkLogger.w(TAG, "Error in site's security certificate")
        // Logs the URL from the SslError, which is not always the page URL.
        WebSdkLogger.d(TAG, "SSL Error site: ${error.url}")

        // Certificate trust verification
        eventHandler.handleEvent(
            handler = creator.certTrustVerifier,
            data = CertTrustData(
                sslError = error,
                handler = handler
            )
        )

        // Init Cert
        eventHandler.handleEvent(
            handler = creator.sdkCertManager,
            data = CertData(
                action = SdkCertManagerAction.INIT_CERT,
                view = view,
                error = error
            )
        )
        // Update the certificate error URL
        eventHandler.handleEvent(
            handler = creator.sdkCertManager,
            data = CertData(
                action = SdkCertManagerAction.UPDATE_ERROR_URL,
                view = view,
                error = error
            )
        )
        // Handle the untrusted site
        eventHandler.handleEvent(
            handler = creator.untrustedSiteHandler,
            data = UntrustedSiteData(
                action = UntrustedSiteAction.HANDLE_UNTRUSTED_SITE,
                view = view,
                handler = handler,
                error = error
            )
        )
    }
}
