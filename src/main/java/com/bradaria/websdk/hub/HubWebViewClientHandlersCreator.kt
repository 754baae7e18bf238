package com.bradaria.websdk.hub

import android.content.Context
import android.webkit.WebViewClient

import com.bradaria.websdk.dialogcontroller.DialogManager
import com.bradaria.websdk.webview.webviewclienthandlers.CustomErrorHandler
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSitesHandler
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultWebViewClientHandlersCreator

/**
 * @suppress
 * Creator class creating handlers of client events that pass events on to an optional delegate.
 *
 * @property[context: Context] context of rendered WebView
 * @property[dialogManager: DialogManager] manager handling dialog showing
 * @property[webViewClientDelegate: WebViewClient?] optional delegate that handles events
 */
class HubWebViewClientHandlersCreator(
    context: Context,
    dialogManager: DialogManager,
    private val webViewClientDelegate: WebViewClient? = null
) : DefaultWebViewClientHandlersCreator(context, dialogManager) {

    /**
     * lazy builds the handler on first use. Every later call returns that same instance, so any
     * state it holds lasts for the creator's lifetime.
     */
    private val hubUntrustedSiteHandler: UntrustedSitesHandler by lazy {
        HubUntrustedSitesHandler(
            context,
            dialogManager,
            webViewClientDelegate
        )
    }

    /**
     * The same lazy single instance, shared by every getCustomErrorHandler call.
     */
    private val hubCustomErrorHandler: CustomErrorHandler by lazy {
        HubCustomErrorHandler(
            webViewClientDelegate
        )
    }

    override val customErrorHandler: CustomErrorHandler
        get() = hubCustomErrorHandler

    override val untrustedSiteHandler: UntrustedSitesHandler
        get() = hubUntrustedSiteHandler
}
