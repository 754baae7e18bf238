/*
 * Handles a page-title change from the web view client. When the current tab is a web view tab and
 * both title and URL are present, it optionally sanitizes the title and passes it to the tab. If
 * the event came from the tab's own web view, it also syncs the tab's stored URL and search host.
 * It then shows the lowercased domain in a snackbar, and updateHistory decides separately whether
 * to write a history entry.
 */
package app.gartatra

import activity.WebViewTab
import android.app.Activity
import android.webkit.WebView
import app.browser.BrowserView
import app.browser.settings.BrowserSetting2
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.history2.BrowsingHistoryStore
import app.settings.TabManager
import app.util.UrlUtils
import browser.webview.BrowserTabView
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.features.HistoryItem
import com.lanrilor.proxy.utils.NonFqdnUtil
import com.bradaria.websdk.webview.events.ExecutionStatus
import com.bradaria.websdk.webview.webchromeclienthandlers.TitleHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult
import java.util.Date

/**
 * Used to handle onTitleChange through an instance of {@link TitleHandler}
 */
class TitleChangeHandler(private val activity: Activity, private val viewModel: BrowserView): TitleHandler {

    /**
     * Logger
     */
    private val tag = LogTagBuilder.tagFor("WebSdkTitleHandler")

    /**
     * Store that holds the browsing history.
     */
    private val historyManager: BrowsingHistoryStore
        get() = BrowsingHistoryStore.obtain()

    /**
     * Method to update the history
     *
     * @param title title of the page
     * @param webView web view the page is shown in
     * @param newUrl url of the page
     */
    private fun updateHistory(title: String?, webView: WebView?, newUrl: String) {
        // History is written only when the remember-history setting is on, the title is not the
        // error page title (case ignored) and the page has finished loading.
        var addHistory = true
        if (!((BrowserSetting2.RememberHistorySetting.value as Boolean)) ||
                title?.equals(activity.getString(R.string.error_page_title), ignoreCase = true) == true
        ) {
            addHistory = false
        }
        // The cast to BrowserTabView is reached only while addHistory is still true, because of
        // short-circuit evaluation.
        if (addHistory && !(webView as BrowserTabView).isPageLoaded) {
            addHistory = false
        }
        if (!addHistory) {
            Logger2.logDebug(tag, "Skipping updating history for url %s", newUrl)
            return
        }
        val normalizedUrl = newUrl.split('#')
        val strippedUrl = normalizedUrl.first()
        // currentTime anchors the 15000 ms window below: an entry from 3 s ago is checked, but one
        // from 40 s ago is checked only if it is the newest of the 20.
        val currentTime = Date().time
        // of the recent 20 history elements, the newest one and those added within 15 seconds
        val recentEntries = historyManager.getRecent(20).filterIndexed { index, entry ->
            index == 0 || currentTime - entry.time < 15000L
        }
        // the url is already recorded among them
        if (recentEntries.firstOrNull { historyManager.getItem(it)?.url == strippedUrl } != null) {
            return
        }
        if (!strippedUrl.equals("about:blank", ignoreCase = true)) {
            historyManager.addItem(HistoryItem(title, strippedUrl))
        }
    }

    /**
     * Overridden method to handle Web event
     */
    override fun <F> handleEvent(event: WebChromeClientEvent<F>, webView: WebView): HandlerResult<Boolean> {

        val currentTab = TabManager.getInstance().getCurrentTab()
        // Returning false reports the event as not handled, so nothing else runs for tabs that are
        // not web view tabs.
        if (currentTab !is WebViewTab) {
            return HandlerResult(false, ExecutionStatus.COMPLETED)
        }
        var title = event.getData() as String
        val currentUrl = webView.getUrl()
        // An empty title or a missing URL ends the event as handled without touching the tab or
        // the history.
        if (title.length == 0 || currentUrl == null) {
            Logger2.logInfo(tag, "Title or current url is empty. Not handling event")
            return HandlerResult(true, ExecutionStatus.COMPLETED)
        }
        var handled = true
        if (NonFqdnUtil.shouldHandleNonFqdnBug(activity)) {
            Logger2.logDebug(tag, "Removing non fqdn suffix from title")
            title = UrlUtils.sanitize(title)
        }
        (currentTab as WebViewTab).setUrl(title)

        // URL and host syncing run only for the current tab's own web view; other web views still
        // reach the snackbar and history steps.
        if (webView == currentTab.webView) {
            Logger2.logVerbose(tag, "Current tab is same as input web view")
            if (currentUrl != currentTab.getAndroidWebView()?.url) {
                Logger2.logVerbose(tag, "Handling url change for current tab. New url is %s", currentUrl)
                currentTab.storeValue(currentUrl, true)
            }
            val currentTabDomain = UrlUtils.getHost(currentTab.getAndroidWebView()?.url)
            val newDomain = UrlUtils.getHost(currentUrl)
            // The search host changes only when the host differs, so moving within one domain
            // leaves it alone.
            if (currentTabDomain != newDomain) {
                Logger2.logVerbose(tag, "Handling domain change for current tab. New domain is %s", newDomain)
                currentTab.setSearchHost(newDomain)
            }
        }

        currentTab.showSnackbar(UrlUtils.lowerCaseDomain(currentUrl))
        updateHistory(title, webView, currentUrl)
        // handled is never changed from true, so every event reaching this line reports handled.
        return HandlerResult(handled, ExecutionStatus.COMPLETED)
    }
}
