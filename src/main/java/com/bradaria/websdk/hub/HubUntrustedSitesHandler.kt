package com.bradaria.websdk.hub

import android.content.Context
import android.webkit.WebViewClient

import com.bradaria.websdk.dialogcontroller.DialogManager
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.OnPageStarted
import com.bradaria.websdk.webview.webviewclienthandlers.OnReceivedSslError
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSiteAction
import com.bradaria.websdk.webview.webviewclienthandlers.UntrustedSiteData
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultUntrustedSitesHandler

/**
 * Handler for untrusted sites.
 * If client uses its own @see[WebViewClient] it reroutes calls about server side ssl errors to it.
 *
 * @property[context: Context] context of rendered WebView
 * @property[dialogManager: DialogManager] manager handling dialog showing
 * @property[webViewClientDelegate: WebViewClient?] optional delegate that handles events
 * @property[showDialog: Boolean = true] if @false than it does not show tls error dialog
 */
open class HubUntrustedSitesHandler(
    context: Context,
    dialogManager: DialogManager,
    private val webViewClientDelegate: WebViewClient? = null,
    showDialog: Boolean = true
) : DefaultUntrustedSitesHandler(
    context,
    dialogManager,
    showDialog
) {

    /**
     * The delegate hears about a page start only when the trust choice is being reset, even after
     * an untrusted-site redirect. Every event still reaches the default handling.
     */
    override fun <F> handleEvent(
        event: WebViewClientEvent<F>,
        inputParam: UntrustedSiteData
    ): HandlerResult<Boolean> {
        if (event is OnPageStarted) {
            if (inputParam.action == UntrustedSiteAction.RESET_TRUST_CHOICE) {
                //notifying client about start of the page even if it's after untrusted site redirect.
                val parameters = event.getData()
                webViewClientDelegate?.onPageStarted(
                    parameters.view,
                    parameters.url,
                    parameters.favicon
                )
            }
        }
        // The default handling runs after the delegate call, and its result is returned as is.
        return super.handleEvent(event, inputParam)
    }

    /**
     * SSL errors go only to the delegate, and the default handling is not called. With no delegate
     * this does nothing.
     */
    override fun <F> handleSslError(
        event: WebViewClientEvent<F>
    ) {
        // Other event types are ignored here.
        if (event is OnReceivedSslError) {
            val eventParam = event.getData()
            webViewClientDelegate?.onReceivedSslError(
                eventParam.view,
                eventParam.handler,
                eventParam.error
            )
        }
    }
}
