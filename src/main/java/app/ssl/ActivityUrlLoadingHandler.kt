/*
 * Keeps a tab's recorded current url in step with url-override events, optionally sanitizing the
 * url first when the non-FQDN workaround applies. The url is written to the web view that raised
 * the event, or to the host's own web view if that fails. The possibly sanitized url is returned
 * to the caller in every case.
 */
package app.ssl

import android.app.Activity

import com.lanrilor.proxy.utils.NonFqdnUtil
import com.bradaria.websdk.webview.webviewclienthandlers.ShouldOverrideUrlLoading
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent
import com.bradaria.websdk.webview.webviewclienthandlers.defaults.DefaultUrlLoadingHandler

import activity.WebViewTab

import app.browser.BrowserView
import app.util.UrlUtils
import browser.webview.BrowserTabView

/**
 * Listens for shouldOverrideUrl events of the SDK and updates the current url of the tab's web view.
 * */
open class ActivityUrlLoadingHandler(private val activity: Activity, private val host: BrowserView) : DefaultUrlLoadingHandler() {

    override fun <F> updateUiForUrl(event: WebViewClientEvent<F>, loadUrl: String): String {
        var url = loadUrl

        // Any other host or event type skips all updates and returns the url exactly as given.
        if (host is WebViewTab && event is ShouldOverrideUrlLoading) {

            // sanitize url
            if (NonFqdnUtil.shouldHandleNonFqdnBug(activity)) {
                url = UrlUtils.sanitizeText(url)
            }

            val webData = event.getData()
            try {
                // If the event's view is not a BrowserTabView, this cast throws and control moves
                // to the catch block below.
                val webView: BrowserTabView = webData.view as BrowserTabView
                webView.setCurrentUrl(url)
            } catch (e: Exception) {
                // fall back to the tab's own web view
                val webView = host.webView
                // If the host's web view is not a BrowserTabView either, no current url is
                // recorded, but the url is still returned.
                if (webView is BrowserTabView) {
                    webView.setCurrentUrl(url)
                }
            }
        }

        return url
    }

}
