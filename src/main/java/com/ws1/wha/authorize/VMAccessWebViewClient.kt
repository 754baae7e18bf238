/*
 * Drives an authorization WebView by intercepting navigations and routing known URL patterns to
 * callbacks: activation codes, page refreshes, invalid catalog redirects and a terms-of-use reload
 * with a Referer header. URLs that match no pattern go to the base WebViewClient, which lets the
 * WebView load them. Page start and finish show and hide a loading indicator, which is hidden at
 * construction. Load and HTTP errors are only logged, while an SSL error blanks the page and
 * notifies the SSL handler.
 */
package com.ws1.wha.authorize

import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.Logger2 as Logger

class VMAccessWebViewClient(
    val authResponseHandler: OnActivationCodeCallback,
    var vidmAuthLoadingHandler: IPageLoadingHandler,
    var sslErrorResponseHandler: OnSSLErrorCallback,
    private val vidmPageRefresher: IPageRefresherHandler,
    private val invalidRedirectCallback: OnInvalidRedirectCallback
) : WebViewClient() {

    init {
        vidmAuthLoadingHandler.hideLoading()
    }

    /**
     * A null view returns false so the WebView loads the request itself; otherwise the URL string
     * goes to the string overload.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

        Logger.debug(TAG, "should override url ${request?.url?.toString()} ${request?.isRedirect} ${request?.method}")

        return view != null && shouldOverrideUrlLoading(view, request?.url?.toString() ?: "")
    }

    /**
     * True means the URL was handled here; false lets the WebView load it.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

        Logger.debug(TAG, "should override url $url")

        var rc: Boolean = handleUrlOverride(view, url)
        if (!rc) {
            Logger.info(TAG, "url can not be handled, let webview handle it")
            rc = super.shouldOverrideUrlLoading(view, url)
        }
        return rc
    }

    /**
     * Checks run in order and the first match wins. Example:
     * ".../SAAS/auth/login?clearuserstore=true" is caught by the different-domain contains check,
     * while ".../SAAS/auth/login" only matches the later endsWith check.
     */
    private fun handleUrlOverride(view: WebView, url: String): Boolean {
        val uri = Uri.parse(url)
        Logger.info(TAG, "should override url for path ${uri?.path}")

        // Terms of use are loaded again by this client with a Referer header, and true is returned
        // so the WebView does not load the same URL a second time.
        if (url.contains(TERMS_OF_USE)) {
            displayTermsOfUse(view, url)
            Logger.info(TAG, "Redirect received for terms of use $url")
        } else if (url.startsWith(ACTIVATE)) {
            // Either query parameter is null when absent and is passed on unchanged.
            val code = uri.getQueryParameter(CODE)
            val activationCode = uri.getQueryParameter(ACTIVATION_CODE)
            authResponseHandler.onActivationCodeReceived(code, activationCode)
        } else if (url.contains(CHOOSE_A_DIFFERENT_DOMAIN)) {
            Logger.warn(TAG, "Invalid link from server - different domain required: $url")
            vidmPageRefresher.refresh()
        } else if (url.contains(INVALID_LINK_TO_ADMIN_LOGIN)) {
            Logger.warn(TAG, "Invalid link from server: $url")
            vidmPageRefresher.refresh()
        } else if (url.endsWith(WRONG_LOGIN_REDIRECT)) {
            Logger.warn(TAG, "restarting login after wrong login redirect from server: $url")
            vidmPageRefresher.refresh()
        }
        else if (url.contains(CATALOG_UI_REDIRECT)) {
            Logger.warn(TAG, "Catalog redirect received in authorization screen. $url")
            invalidRedirectCallback.onInvalidRedirectReceived()
            return true
        } else {
            return false
        }
        return true
    }

    fun displayTermsOfUse(view: WebView, url: String) {
        val headerMap: MutableMap<String, String> = HashMap(1)
        headerMap[REFERER] = url
        view.loadUrl(url, headerMap)
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        Logger.debug(TAG, "onLoadResource $url")
        super.onLoadResource(view, url)
    }

    /**
     * Paired with onPageStarted: every page start shows the indicator and every finish hides it.
     */
    override fun onPageFinished(view: WebView, url: String) {
        vidmAuthLoadingHandler.hideLoading()
        Logger.verbose(TAG, "onPageFinished $url")
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        Logger.verbose(TAG, "onPageStarted $url")
        vidmAuthLoadingHandler.showLoading()
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        Logger.warn(TAG, "Webview onReceivedError: Request: ${request?.url.toString()} ")
        Logger.warn(
            TAG,
            "Error details : ${request?.isRedirect} ${request?.method} ${request?.isForMainFrame} ${error?.errorCode} - ${error?.description}"
        )
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        Logger.warn(TAG, "Webview onReceivedHttpError: $errorResponse  ${request?.url}")
        super.onReceivedHttpError(view, request, errorResponse)
    }

    /**
     * The base implementation cancels the load; the blank page then replaces any partial content
     * before the handler is notified with the view.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        super.onReceivedSslError(view, handler, error)
        Logger.warn(TAG, "Webview onReceivedSslError: $error")

        if(view != null) {
            view.loadUrl(BLANK_PAGE_URL)
        }
        if (view != null) {
            sslErrorResponseHandler.onSSLErrorReceived(view)
        }
    }


    companion object {
        private const val TAG = "VMAccessWebViewClnt"

        const val ACTIVATE = ""
        const val CODE = "code"
        const val ACTIVATION_CODE = "activation_code"
        /**
         * These fragments are matched with contains, except WRONG_LOGIN_REDIRECT, which is matched
         * with endsWith.
         */
        const val CHOOSE_A_DIFFERENT_DOMAIN = "SAAS/auth/login?clearuserstore=true"
        const val INVALID_LINK_TO_ADMIN_LOGIN = "SAAS/login/0"
        const val WRONG_LOGIN_REDIRECT = "SAAS/auth/login"
        const val CATALOG_UI_REDIRECT = "catalog-portal/ui"
        const val TERMS_OF_USE = "SAAS/horizon/angular/app/termsofuse"
        const val BLANK_PAGE_URL = "about:blank"

        // header for terms of use
        private const val REFERER = "Referer"
    }
}
