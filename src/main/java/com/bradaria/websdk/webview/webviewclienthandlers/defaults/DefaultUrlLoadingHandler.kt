package com.bradaria.websdk.webview.webviewclienthandlers.defaults

import com.bradaria.websdk.utility.CustomProtocolHandler
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.UrlLoadingData
import com.bradaria.websdk.webview.webviewclienthandlers.UrlLoadingHandler
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

open class DefaultUrlLoadingHandler : UrlLoadingHandler {
    override fun <F> handleEvent(
        event: WebViewClientEvent<F>,
        inputParam: UrlLoadingData,
    ): HandlerResult<Boolean> {
        val request = inputParam.request
        val url = inputParam.url
        // A custom-protocol url requested by a subframe with no user gesture and no redirect is
        // blocked. When request is null, this check is skipped entirely.
        if (request != null && !request.isForMainFrame && !request.hasGesture() && !request.isRedirect && CustomProtocolHandler.isCustomProtocol(url)) {
            return HandlerResult(true, ExecutionStatus.ABORTED)
        }
        // The about:blank check runs on the result of the overridable hook, so a subclass can
        // block a url by mapping it to about:blank.
        val summarizedUrl = updateUiForUrl(event, url)
        if ("about:blank" == summarizedUrl) {
            // Do not load about:blank type urls in webview
            return HandlerResult(true, ExecutionStatus.ABORTED)
        }
        // false with CONTINUE lets the load go ahead and later handlers run.
        return HandlerResult(false, ExecutionStatus.CONTINUE)
    }

    /**
     * Can be overridden to process the url before it is checked. The default implementation
     * returns the url unchanged.
     * @param url url to be processed.
     * @return processed url.
     */
    protected open fun <F> updateUiForUrl(event: WebViewClientEvent<F>, url: String): String {
        return url
    }
}
