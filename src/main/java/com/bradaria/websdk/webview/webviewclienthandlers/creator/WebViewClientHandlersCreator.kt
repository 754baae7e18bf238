/*
 * Declares one read-only property for each WebViewClient handler, so that a single object supplies
 * the whole set, whether default or custom. Each handler returns a HandlerResult, which pairs a
 * value with an ExecutionStatus. The defaults shown return CONTINUE when they do not settle the
 * event, and COMPLETED or ABORTED when they act on it.
 */
package com.bradaria.websdk.webview.webviewclienthandlers.creator

import com.bradaria.websdk.webview.webviewclienthandlers.AllowedUrlVerifier
import com.bradaria.websdk.webview.webviewclienthandlers.BaseCustomProtocolHandler
import com.bradaria.websdk.webview.webviewclienthandlers.BaseSdkCertManager
import com.bradaria.websdk.webview.webviewclienthandlers.BaseUrlFormatter
import com.bradaria.websdk.webview.webviewclienthandlers.CertTrustVerifier
import com.bradaria.websdk.webview.webviewclienthandlers.CustomErrorHandler
import com.bradaria.websdk.webview.webviewclienthandlers.CustomSchemeHandler
import com.bradaria.websdk.webview.webviewclienthandlers.NetworkErrorHandler
import com.bradaria.websdk.webview.webviewclienthandlers.OverrideUrlLoadHandler
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSitesHandler
import com.bradaria.websdk.webview.webviewclienthandlers.UrlLoadingHandler
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewCacheManager

/**
 * Used for defining custom implementations of the WebViewClient handlers
 */
interface WebViewClientHandlersCreator {

    /**
     * Receives SslError data. The default calls proceed() only when a key-store anchor verifies
     * the certificate.
     */
    val certTrustVerifier: CertTrustVerifier
    /**
     * Yields a UrlAllowStatus, not a Boolean.
     */
    val allowedUrlVerifier: AllowedUrlVerifier
    val customProtocolHandler: BaseCustomProtocolHandler
    val customErrorHandler: CustomErrorHandler
    val customSchemeHandler: CustomSchemeHandler
    val networkErrorHandler: NetworkErrorHandler
    val overrideUrlLoadHandler: OverrideUrlLoadHandler
    val untrustedSiteHandler: UntrustedSitesHandler
    val urlLoadingHandler: UrlLoadingHandler
    /**
     * Takes the WebView itself as input, and its Void? result carries no value.
     */
    val webViewCacheManager: WebViewCacheManager
    val urlFormatter: BaseUrlFormatter
    val sdkCertManager: BaseSdkCertManager

}
