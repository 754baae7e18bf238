package com.bradaria.websdk.hub

import android.app.Activity
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bradaria.websdk.dialogcontroller.DialogManager
import com.bradaria.websdk.webview.BrowserSDKWebViewClient
import com.bradaria.websdk.webview.webviewclienthandlers.creator.WebViewClientHandlersCreator

/**
 * WebViewClient implementation of browser-sdk.
 *
 * If you provide additional client implementation than it reroutes unhandled calls to that delegate implementation.
 *
 * @property[context: Activity] context of rendered WebView
 * @property[webViewClientDelegate: WebViewClient?] optional delegate
 * @property[dialogManager: DialogManager] manager handling dialog showing
 * @property[creator: WebViewClientHandlersCreator] creator class creating handlers of client events
 */
class HubWebViewClient(
    context: Activity,
    private val webViewClientDelegate: WebViewClient? = null,
    dialogManager: DialogManager,
    creator: WebViewClientHandlersCreator = HubWebViewClientHandlersCreator(
        context,
        dialogManager,
        webViewClientDelegate
    )
) : BrowserSDKWebViewClient(context, dialogManager, creator) {

    /**
     * The SDK decides first. The delegate is asked only when the SDK did not take over the load,
     * so it can never undo an SDK override.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val result = super.shouldOverrideUrlLoading(view, request)
        return if (!result && webViewClientDelegate != null) {
            webViewClientDelegate.shouldOverrideUrlLoading(view, request)
        } else {
            result
        }
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val result = super.shouldOverrideUrlLoading(view, url)
        return if (!result && webViewClientDelegate != null) {
            webViewClientDelegate.shouldOverrideUrlLoading(view, url)
        } else {
            result
        }
    }

    /**
     * super is not called, so only the delegate sees history updates. Without a delegate this does
     * nothing.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        webViewClientDelegate?.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onPageFinished(view: WebView?, url: String) {
        // The SDK finishes its own page handling before the delegate is told.
        super.onPageFinished(view, url)
        webViewClientDelegate?.onPageFinished(view, url)
    }
}
