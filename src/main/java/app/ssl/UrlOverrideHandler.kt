/*
 * Decides for each url override whether the app takes over the load. Three checks run in order:
 * reloading non-FQDN urls through the in-app proxy workaround, opening an app link, and upgrading
 * http to https. The first check that matches returns true with COMPLETED. If none matches, false
 * with COMPLETED is returned, leaving the load to the web view.
 */
package app.ssl

import androidx.appcompat.app.AppCompatActivity

import com.lanrilor.proxy.utils.NonFqdnUtil
import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import com.bradaria.websdk.webview.webviewclienthandlers.OverrideUrlLoadHandler
import com.bradaria.websdk.webview.webviewclienthandlers.ShouldOverrideUrlLoading
import com.bradaria.websdk.webview.webviewclienthandlers.WebViewClientEvent

import app.browser.settings.BrowserSetting
import app.browser.util.AppLinkHandler
import app.browser.util2.LogTagBuilder
import app.util.Logger2 as AppLogger
import app.browser.util2.ProxyInfo
import app.util.UrlUtils

/**
 * This class is responsible for handling url override loading of the web view
 * */
class UrlOverrideHandler(private val activity: AppCompatActivity) : OverrideUrlLoadHandler {
    private val logTag = LogTagBuilder.tagFor("WebSdkOverrideUrlLoadHandler")

    override fun <F> handleEvent(event: WebViewClientEvent<F>, data: String): HandlerResult<Boolean> {
        val uri = data

        // This assumes a ShouldOverrideUrlLoading event; any other event type makes the cast
        // throw. component1 gives the web view.
        val webView = (event as ShouldOverrideUrlLoading).getData().component1()

        // All three conditions must hold; the workaround loads the url unchanged in the same view.
        if (NonFqdnUtil.shouldHandleNonFqdnBug(activity) && UrlUtils.isNonFqdn(uri) && ProxyInfo.isInAppProxyEnabled()) {
            AppLogger.logDebug(
                logTag,
                "Handling url with FQDN bug by loading url"
            )
            webView.loadUrl(uri)
            return HandlerResult(true, ExecutionStatus.COMPLETED)
        }

        // Map url to app link if exists
        if (AppLinkHandler.openAppLinkIfAvailable(
                uri,
                activity
            )
        ) {
            // link was handled, don't let web view try to process this link
            AppLogger.logDebug(logTag, "App link url handled. Skipping url load")
            return HandlerResult(true, ExecutionStatus.COMPLETED)
        }

        if ((BrowserSetting.ForceHttps.value as Boolean) && uri.startsWith("http://", true)) {
            // upgrade non https url
            AppLogger.logDebug(logTag, "Upgrading url $uri to https")
            webView.loadUrl(BrowserSDKUrlUtility.formatUrl(uri))

            return HandlerResult(true, ExecutionStatus.COMPLETED)
        }
        AppLogger.logDebug(logTag, "Not overriding loading of url $uri")

        // false means the url is not overridden, so the web view loads it itself.
        return HandlerResult(false, ExecutionStatus.COMPLETED)
    }
}
