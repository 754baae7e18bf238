/*
 * Decides whether a URL may load and, when it may not, replaces the page with blocked-page HTML.
 * handleEvent ignores the event and passes the view and URL to isAllowed. isAllowed asks
 * BrowserSDKUrlUtility whether the URL or IP is allowed and whether the URL is an IP. A blocked
 * URL goes to onUrlBlocked, which takes its HTML from getBlockedPageHtmlData. Both are open, so a
 * subclass can change how blocking works or what page is shown.
 */
package com.bradaria.websdk.webview.webviewclienthandlers.defaults

import android.content.Context
import android.webkit.WebView
import com.bradaria.websdk.config.BrowserSDKConfigManager
import com.bradaria.websdk.logging.WebSdkLogger
import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.AllowedUrlData
import com.bradaria.websdk.webview.webviewclienthandlers.AllowedUrlVerifier
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.UrlAllowStatus
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

private const val TAG = "DefaultUrlVeri"

open class DefaultAllowedUrlVerifier(private val context: Context): AllowedUrlVerifier {

    override fun <F> handleEvent(event: WebViewClientEvent<F>, inputParam: AllowedUrlData): HandlerResult<UrlAllowStatus> =
        isAllowed(inputParam.view, inputParam.url)

    fun isAllowed(view: WebView, url: String): HandlerResult<UrlAllowStatus> {
        // handle allowed urls
        val isAllowed = BrowserSDKUrlUtility.isUrlOrIpAllowed(url)
        // The IP test only selects the log message and the status. A refused IP gives IP_BLOCKED
        // and a refused URL gives URL_BLOCKED, and both return ABORTED.
        if (BrowserSDKUrlUtility.isIP(url)) {
            if (!isAllowed) {
                // With IP browsing enabled, the message blames the allow list; otherwise it blames
                // the presence of an IP address.
                if(BrowserSDKConfigManager.getEnableIPBrowsing()) {
                    WebSdkLogger.d(TAG, "URL $url does not match any allowed IP addresses!")
                }else{
                    WebSdkLogger.d(TAG, "URL $url contains an IP address!")
                }
                onUrlBlocked(view, url)
                return HandlerResult(returnValue = UrlAllowStatus.IP_BLOCKED, status = ExecutionStatus.ABORTED)
            }
        }else {
            if (!isAllowed) {
                onUrlBlocked(view, url)
                WebSdkLogger.d(TAG, "URL not allowed $url")
                return HandlerResult(UrlAllowStatus.URL_BLOCKED, ExecutionStatus.ABORTED)
            }
        }
        // Reached whenever isAllowed is true, whether or not the URL is an IP.
        return HandlerResult(returnValue = UrlAllowStatus.ALLOWED, status = ExecutionStatus.CONTINUE)
    }

    protected open fun onUrlBlocked(view: WebView, url: String) {
        // Stopping first halts the blocked URL's own load before the replacement HTML is shown.
        view.stopLoading()
        // The blocked URL becomes the history URL, and the fixed base URL resolves relative links
        // in the HTML.
        view.loadDataWithBaseURL("http://AWB-Blocked.url/", getBlockedPageHtmlData(), "text/html", "UTF-8", url)
    }

    /**
     * The only use of context.
     */
    protected open fun getBlockedPageHtmlData(): String = BrowserSDKConfigManager.getCustomPage(context)
}
