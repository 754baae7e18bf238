package com.bradaria.websdk.webview.webviewclienthandlers.defaults

import android.webkit.WebView
import com.bradaria.websdk.BrowserSDKController
import com.bradaria.websdk.logging.WebSdkLogger
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewCacheManager
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

private const val TAG = "DefaultCacheManager"

open class DefaultWebViewCacheManager : WebViewCacheManager {
    override fun <F> handleEvent(
        event: WebViewClientEvent<F>,
        inputParam: WebView
    ): HandlerResult<Void?> {
        // With caching disabled, the cache is cleared on every call, not just once, so nothing
        // persists between pages.
        if (! isCachingEnabled()) {
            // "true" also clears the disk files of the cache
            inputParam.clearCache(true)
            WebSdkLogger.v(TAG, "Webview cache cleared on page finished")
        }
        // There is no payload. The status is always CONTINUE, so the chain goes on whether or not
        // the cache was cleared.
        return HandlerResult<Void?>(null, ExecutionStatus.CONTINUE)
    }

    /**
     * [ABSTRACTION FOR FLAVORING]
     *
     * Clients may require an additional cache control on whether to enable cache or not for whatever reason.
     */
    protected open fun isCachingEnabled(): Boolean {
        // The global config is read on each call, so a change takes effect at the next event.
        return BrowserSDKController.browserSDKConfig.enableCaching
    }
}
