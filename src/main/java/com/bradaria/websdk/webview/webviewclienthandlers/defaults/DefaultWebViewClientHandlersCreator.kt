package com.bradaria.websdk.webview.webviewclienthandlers.defaults

import android.content.Context
import com.bradaria.websdk.dialogcontroller.DialogManager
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
import com.bradaria.websdk.webview.webviewclienthandlers.creator.WebViewClientHandlersCreator

/**
 * Class to provide the default implementation for [WebViewClientHandlersCreator].<br></br>
 * The implementation in this class will be used by default for browserSDK for all the
 * handler methods on the webviewclient.<br></br>
 * Override the methods on the class to swap in your own custom implementation.<br></br>
 */
open class DefaultWebViewClientHandlersCreator(
    protected val context: Context,
    protected val dialogManager: DialogManager,
) : WebViewClientHandlersCreator {
    /**
     * Each default is built by a synchronized lazy on first access and then reused. Concurrent
     * first calls get one shared instance. A subclass that overrides the public property never
     * triggers creation of the matching default.
     */
    protected val formatter: BaseUrlFormatter by lazy {
        // Attempt for lazy loading. The object is actually assigned only once it is asked for.
        DefaultUrlFormatter()
    }

    protected val cacheManagerInstance: WebViewCacheManager by lazy {
        DefaultWebViewCacheManager()
    }

    protected val sdkCertManagerInstance: BaseSdkCertManager by lazy {
        DefaultSdkCertManager()
    }

    protected val untrustedSiteHandlerInstance: UntrustedSitesHandler by lazy {
        // This captures the constructor's context and dialogManager. These must stay valid for as
        // long as this creator hands out the handler.
        DefaultUntrustedSitesHandler(context, dialogManager)
    }

    protected val networkErrorHandlerInstance: NetworkErrorHandler by lazy {
        // The context is passed in only when the handler is first requested, not at construction.
        DefaultNetworkErrorHandler(context)
    }

    protected val customProtocolHandlerInstance: BaseCustomProtocolHandler by lazy {
        DefaultCustomProtocolHandler()
    }

    protected val allowedUrlVerifierInstance: AllowedUrlVerifier by lazy {
        DefaultAllowedUrlVerifier(context)
    }

    protected val customErrorHandlerInstance: CustomErrorHandler by lazy {
        DefaultCustomErrorHandler()
    }

    protected val urlLoadingHandlerInstance: UrlLoadingHandler by lazy {
        DefaultUrlLoadingHandler()
    }

    protected val customSchemeHandlerInstance: CustomSchemeHandler by lazy {
        DefaultCustomSchemeHandler()
    }

    protected val certTrustVerifierInstance: CertTrustVerifier by lazy {
        DefaultCertTrustVerifier()
    }

    /**
     * Unlike the other handlers, this one has no protected backing instance. To customise it,
     * override this property directly.
     */
    override val overrideUrlLoadHandler: OverrideUrlLoadHandler by lazy {
        DefaultOverrideUrlLoadHandler()
    }

    /**
     * These getters return the cached lazy instance, so every read yields the same object. Replace
     * a handler by overriding either the getter or the protected instance.
     */
    override val allowedUrlVerifier: AllowedUrlVerifier
        /**
         * Provide [AllowedUrlVerifier] object for the implementation which it prefers or a default one
         * @return [AllowedUrlVerifier] object.
         */
        get() = allowedUrlVerifierInstance

    override val certTrustVerifier: CertTrustVerifier
        /**
         * Provide [CertTrustVerifier] object for the implementation which it prefers or a default one
         * @return [CertTrustVerifier] object.
         */
        get() = certTrustVerifierInstance

    override val customErrorHandler: CustomErrorHandler
        /**
         * Provide [CustomErrorHandler] object for the implementation which it prefers or a default
         * null implementation.
         * @return [CustomErrorHandler] object.
         */
        get() = customErrorHandlerInstance

    override val customProtocolHandler: BaseCustomProtocolHandler
        /**
         * provide [BaseCustomProtocolHandler] object for the implementation which it
         * prefers or a default one.
         * @return [BaseCustomProtocolHandler] object.
         */
        get() = customProtocolHandlerInstance

    override val customSchemeHandler: CustomSchemeHandler
        /**
         * Provide [CustomSchemeHandler] object for the implementation which it prefers or a
         * default null one.
         * @return [CustomSchemeHandler] object.
         */
        get() = customSchemeHandlerInstance

    override val networkErrorHandler: NetworkErrorHandler
        /**
         * Provide [NetworkErrorHandler] object for the implementation which it prefers or
         * a default one.
         * @return [NetworkErrorHandler] object.
         */
        get() = networkErrorHandlerInstance

    override val sdkCertManager: BaseSdkCertManager
        /**
         * Provide [BaseSdkCertManager] object for the implementation which it prefers or a
         * default one.
         * @return [BaseSdkCertManager] object.
         */
        get() = sdkCertManagerInstance

    override val untrustedSiteHandler: UntrustedSitesHandler
        /**
         * Provide [UntrustedSitesHandler] object for the implementation which it prefers or
         * a default one.
         * @return [UntrustedSitesHandler] object.
         */
        get() = untrustedSiteHandlerInstance

    override val urlFormatter: BaseUrlFormatter
        /**
         * Provide [BaseUrlFormatter] object for the implementation which it prefers or a
         * default one.
         * @return [BaseUrlFormatter] object.
         */
        get() = formatter

    override val urlLoadingHandler: UrlLoadingHandler
        /**
         * Provide [UrlLoadingHandler] object for the implementation which it prefers or a
         * default one.
         * @return [UrlLoadingHandler] object.
         */
        get() = urlLoadingHandlerInstance

    /**
     * This returns the same cached instance on every read. Its caching decision comes from
     * DefaultWebViewCacheManager.isCachingEnabled, which a subclass can override.
     */
    override val webViewCacheManager: WebViewCacheManager
        get() = cacheManagerInstance
}
