/*
 * Adapts an Android WebView held by a browser tab to the tab's view and preference interfaces,
 * forwarding most overrides to that WebView or to its BrowserTabView subtype. When no WebView is
 * attached, those calls do nothing or return a neutral value. Context-menu handling reads the
 * WebView hit test, inflates a link or image menu, and asks the WebView for the focused node's
 * href. That reply arrives later on the handler and fills hitTestExtra and imageSource for
 * onMenuItemSelected. URL vetting replaces disallowed addresses with a blocked HTML page, and one
 * stored PermissionRequest is shared by the notification, grant and getter paths.
 */
package activity

import analytics.WebAnalyticsTracker
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.view.ContextMenu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebView
import android.webkit.WebView.HitTestResult
import app.browser.BrowserPreferences
import app.browser.BrowserView
import com.lanrilor.browser.LanriLorBrowserApp
import com.lanrilor.browser.BaseBrowserActivity
import com.lanrilor.browser.NotificationService
import com.lanrilor.browser.R
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.browser.ui.BaseActivity
import com.lanrilor.browser.ui.fullscreenflowcontroller.FullscreenFlowController
import com.google.android.material.appbar.AppBarLayout
import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import com.bradaria.websdk.webview.WebViewExtensions
import app.browser.controller.AppConfig
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.lang3.StringUtils
import search.listener.NavigationListener
import app.browser.settings.BrowserSetting2
import app.state.AppState
import tab.BrowserTab
import app.tabs2.CurrentTabProvider
import app.util.UrlUtils
import watermark.WatermarkPrintAdapter
import app.browser.util.BrowserUtils
import app.browser.util.WebViewPermissionNotifier
import browser.webview.BrowserTabView

abstract class WebViewTab : BrowserTab(), BrowserView, BrowserPreferences {
    private val logTag = LogTagBuilder.tagFor("BaseTab")
    /**
     * Link target from the last link hit test or href reply; the open-in-new-tab item passes it
     * on.
     */
    private var hitTestExtra: String? = null
    /**
     * Image src, set only from the href reply and read only by the open-image-in-new-tab item.
     */
    private var imageSource: String? = null
    private var findListener: NavigationListener? = null
    /**
     * Written by setProgress and returned by getWebViewId; getProgress reads the WebView instead.
     */
    private var progress = 0
    /**
     * Bound to the looper of the constructing thread, so the !! throws if the tab is built on a
     * thread without one; every message goes to handleUrlMessage.
     */
    private val handler =
        Handler(
            Looper.myLooper()!!,
            Handler.Callback { msg -> return@Callback handleUrlMessage(msg) }
        )
    private var tabTitle: String = ""
    /**
     * Last value given to showSnackbar; getUrl falls back to it off the main thread or when the
     * WebView has no URL.
     */
    private var fallbackUrl: String? = null
    private var permissionRequest: PermissionRequest? = null

    private fun createPrintAdapter(
        webView: WebView,
        documentName: String,
    ): PrintDocumentAdapter {
        // With watermarking on, the WebView's own adapter is passed into WatermarkPrintAdapter,
        // and that wrapper is returned in its place.
        return if (repository.isWatermarkEnabled()) {
            WatermarkPrintAdapter(
                webView.context,
                webView.createPrintDocumentAdapter(documentName)
            )
        } else {
            webView.createPrintDocumentAdapter(documentName)
        }
    }

    private fun getBrowserWebView(): BrowserTabView? {
        // Safe cast gives null both when no WebView is attached and when it is a plain WebView, so
        // callers take their fallback.
        return getAndroidWebView() as? BrowserTabView
    }

    private fun inflateLinkMenu(
        menu: ContextMenu,
        webview: WebView,
        inflater: MenuInflater
    ) {
        // Stored before the scheme check, so the value is replaced even when no menu is shown; a
        // later href reply may overwrite it again.
        hitTestExtra = webview.hitTestResult.extra
        /* No context menu for links starting with one of the special schemes */
        if (StringUtils.startsWithAny(hitTestExtra, *UrlUtils.ALL_SCHEMES)) return
        if (!configuration.isMultiTabKiosk) {
            inflater.inflate(R.menu.url_menu, menu)
        } else {
            inflater.inflate(R.menu.url_menu_multi_tab, menu)
        }
    }

    private fun inflateImageMenu(
        menu: ContextMenu,
        webview: WebView,
        inflater: MenuInflater
    ) {
        // The reply Message targets this handler, so the href data reaches handleUrlMessage after
        // the menu has already been inflated here.
        val hrefMsg: Message = handler.obtainMessage()
        webview.requestFocusNodeHref(hrefMsg)
        /* No context menu for images whose url starts with one of the special schemes */
        if (StringUtils.startsWithAny(webview.hitTestResult.extra, *UrlUtils.ALL_SCHEMES)) return
        if (!configuration.isMultiTabKiosk) {
            inflater.inflate(R.menu.url_image_menu, menu)
        } else {
            inflater.inflate(R.menu.url_image_menu_multi_tab, menu)
        }
    }

    override fun setStatusText(statusText: String) {
        getAndroidWebView()?.loadUrl(statusText)
    }

    /**
     * copyLink is passed through unchanged; any id other than the two new-tab items returns false.
     */
    override fun onMenuItemSelected(itemId: Int, copyLink: Boolean): Boolean {
        return when (itemId) {
            R.id.menu_open_image_in_new_tab -> {
                AppConfig.getInstance().openInNewTab(imageSource, copyLink)
                true
            }

            R.id.menu_open_in_new_tab -> {
                AppConfig.getInstance().openInNewTab(hitTestExtra, copyLink)
                true
            }

            else -> false
        }
    }

    override fun expandToolbar() {
        getAndroidWebView()?.clearHistory();
    }

    override fun onToolbarTouch(
        event: MotionEvent?, toolbar: AppBarLayout?
    ): Boolean {
        // False when the attached view is not a BrowserTabView.
        return getBrowserWebView()?.onToolbarTouch(event, toolbar) ?: false
    }

    override fun getCurrentUrl(): String? {
        return getBrowserWebView()?.getCurrentUrl()
    }

    private fun registerFindListener() {
        // Every find result from the WebView is routed through onFindResult to the current
        // NavigationListener.
        getAndroidWebView()?.setFindListener(WebView.FindListener { activeMatch, matchCount, isDone ->
            onFindResult(activeMatch, matchCount, isDone)
        })
    }

    private fun onFindResult(activeMatch: Int, matchCount: Int, isDone: Boolean) {
        // isDone is ignored, so each partial result reaches the listener, with the match count
        // first and the active index second.
        getFindListener()?.onMatchCount(matchCount, activeMatch)
    }

    override fun resolveHitTestResult(
        menu: ContextMenu,
        inflater: MenuInflater,
        view: View,
        intendedOrientation: Boolean
    ): HitTestResult? {
        // Only the tab's own WebView is handled; a menu opened on any other view inflates nothing
        // and yields null.
        if (view == getAndroidWebView()) {
            val webView = getAndroidWebView()
            return webView?.let { webView1 ->
                val hitTestResult: HitTestResult = webView1.hitTestResult
                // Other hit types inflate no menu but still return their hit-test result.
                when (hitTestResult.type) {
                    HitTestResult.SRC_ANCHOR_TYPE -> inflateLinkMenu(menu, webView1, inflater)
                    HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> inflateImageMenu(menu, webView1, inflater)
                }
                // Applied after either branch, even when no menu was inflated.
                menu.setGroupVisible(R.id.exit_fullscreen, intendedOrientation)
                hitTestResult
            }
        }
        return null
    }

    override fun isPageLoaded(): Boolean {
        return getBrowserWebView()?.isPageLoaded() ?: false
    }

    override fun setHomeUrl(homeUrl: String) {
        // Runs the passed string as JavaScript, with no result callback.
        getAndroidWebView()?.evaluateJavascript(homeUrl, null);
    }

    override fun dismissPermissionPrompt() {
        Logger2.logInfo(logTag, "stopNotificationService");
        NotificationService.stopNotificationService();
    }

    override fun showSnackbar(blockedInfo: String?) {
        // The same string is also kept as fallbackUrl for getUrl.
        urlData.postValue(blockedInfo)
        fallbackUrl = blockedInfo
    }

    override fun setNavigationListener(l: NavigationListener?) {
        findListener = l
        // A non-null listener installs the WebView find callback; null removes it, so find results
        // stop arriving.
        l?.let { _ -> registerFindListener() }
            ?: run {
                getAndroidWebView()?.setFindListener(null)
            }
    }

    override fun getPendingPermissionRequest(): PermissionRequest? {
        return this.permissionRequest
    }

    override fun onQueryChanged(query: String) {
        // Matches come back through the find callback installed by registerFindListener.
        getAndroidWebView()?.findAllAsync(query);
    }

    override fun isFullScreen(): Boolean {
        getAndroidWebView()?.let {
            // True for a null, empty or about:blank URL (case-insensitive), false for any other
            // URL; with no WebView the method returns false.
            return it.url.isNullOrEmpty() || "about:blank".equals(
                it.url,
                true
            );
        }
        return false;
    }

    override fun getProgress(): Int {
        return getAndroidWebView()?.progress ?: 0
    }

    override fun setCurrentUrl(currentUrl: String) {
        getBrowserWebView()?.setCurrentUrl(currentUrl)
    }

    override fun setIsFullScreenView(
        isInNormalView: Boolean,
        listener: FullscreenFlowController
    ) {
        getBrowserWebView()?.setIsFullScreenView(isInNormalView, listener)
    }

    override fun getTitle(): String {
        return tabTitle
    }

    override fun getUserEnteredUrl(): String? {
        return getBrowserWebView()?.getUserEnteredUrl()
    }

    override fun setUserEnteredUrl(url: String) {
        getBrowserWebView()?.setUserEnteredUrl(url)
    }

    override fun setProgress(newProgress: Int) {
        progress = newProgress
    }

    override fun isSearchActive(): Boolean {
        return getAndroidWebView()?.canGoBack() ?: false
    }

    /**
     * Returns the value last given to setProgress, zero until then.
     */
    override fun getWebViewId(): Int = progress

    /**
     * Returns true only for an allowed URL. For a disallowed one, the blocked page is posted to
     * load 250 ms later, the address is stored with false, and false is returned. With no WebView,
     * it returns false without loading or storing anything.
     */
    override fun handleUrlOverride(urlString: String?): Boolean {
        if (urlString == null) {
            Logger2.logInfo(logTag, "URL is passed as null to isAllowed");
            return false
        }
        if (BrowserSDKUrlUtility.isUrlOrIpAllowed(urlString)) return true;
        Logger2.logDebug(logTag, "URL or IP address not allowed %s", urlString);
        return getAndroidWebView()?.let { webView ->
            val htmlData: String = BrowserUtils.getBlockedPageHtml()
            // Posted on the main looper instead of loaded here, so the load runs after this call
            // has returned.
            Handler(Looper.getMainLooper()).postDelayed({
                loadBlockedPage(webView, htmlData, urlString)
            }, 250L);
            if (BrowserSDKUrlUtility.isIP(urlString)) {
                Logger2.logDebug(
                    logTag,
                    "IP address not allowed: %s. Is IP browsing enabled: %b",
                    urlString,
                    BrowserSetting2.EnableIpBrowsingSetting.value
                )
                // An IP address is not stored as is; the fixed blocked-page base URL is recorded
                // in its place.
                storeValue("http://AWB-Blocked.url/", false);
            } else {
                Logger2.logDebug(logTag, "URL not allowed %s", urlString);
                storeValue(urlString, false);
            }
            return false
        } ?: false;
    }

    override fun applyUiState(
        activity: BaseActivity,
        canShare: Boolean,
        isPageSecure: Boolean
    ) {
        // A notification is shown only while a permission request is pending.
        getPendingPermissionRequest()?.let { request ->
            Logger2.logInfo(logTag, "createNotification for permission $request");
            WebViewPermissionNotifier.getOrCreate(activity)
                .showNotification(request, canShare, isPageSecure);
        }
    }

    override fun isInFullscreenMode(): Boolean {
        return getAndroidWebView()?.canGoForward() ?: false
    }

    override fun onSearchDismissed() {
        getAndroidWebView()?.clearMatches()
    }

    override fun onPermissionsResult(permissions: Array<String>) {
        Logger2.logInfo(logTag, "permission ${permissions.contentToString()} granted");

        // Grants exactly the passed permission strings on the stored request; nothing happens when
        // none is pending.
        this.getPendingPermissionRequest()?.let { permissionRequest ->
            permissionRequest.grant(permissions);
        }
    }

    override fun setSearchVisible(forward: Boolean) {
        getAndroidWebView()?.findNext(forward);
    }

    override fun getCurrentUrl2(): String {
        return getAndroidWebView()?.originalUrl ?: ""
    }

    /**
     * Prints the page. It returns early without tracking when there is no WebView or the current
     * activity is not a BaseBrowserActivity.
     */
    override fun toggleFullscreen() {
        if (getAndroidWebView() == null) {
            Logger2.logError(logTag, "WebView is null, cannot create print job.")
            return
        }
        val currentActivity = LanriLorBrowserApp.getInstance().currentActivity
        val activity = (if (currentActivity is BaseBrowserActivity) currentActivity else null) ?: return
        val printManager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
        val view = getAndroidWebView()
        val jobName = view?.title
        // A null or empty page title skips the print job, yet the tap is still tracked below.
        if (!jobName.isNullOrEmpty()) {
            getAndroidWebView()?.let { printView ->
                val printAdapter = createPrintAdapter(printView, jobName)
                printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
            }
        }
        WebAnalyticsTracker.track(WebAnalyticsFlow.PRINT_OPTION_TAPPED)
    }

    override fun isTouchEnabled(): Boolean {
        // True only when no WebView is attached.
        return (getAndroidWebView() == null);
    }

    override fun pauseWebView() {
        getAndroidWebView()?.goBack()
    }

    override fun hideSystemUi() {
        getAndroidWebView()?.reload()
    }

    override fun setUrl(url: String?) {
        // A null, empty or literal "null" string (any case) falls back to the host that
        // UrlUtils.getHost finds in the WebView's URL.
        val realUrl = if (url.isNullOrEmpty() || "null".equals(url, true)) {
            UrlUtils.getHost(getAndroidWebView()?.url)
        } else {
            url
        }
        this.tabTitle = realUrl
        // Checked against the argument, so setUrl("about:blank") gives the localized new-tab
        // string as the title.
        if ("about:blank".equals(url, true)) {
            tabTitle = AppState.getInstance().context.getString(R.string.new_tab)
        }
    }

    override fun reload() {
        // Applies the WebViewExtensions theme update to the attached WebView; no page reload is
        // issued.
        getAndroidWebView()?.let { with(WebViewExtensions) { it.updateTheme() } }
    }

    open fun isActiveTab(): Boolean {
        val currentTab = CurrentTabProvider.INSTANCE.getCurrentTab()
        // The current tab counts as this tab when both resolve to equal WebView references.
        return currentTab != null && getAndroidWebView() == currentTab.getAndroidWebView()
    }

    override fun grantPermissionRequest(request: PermissionRequest?) {
        this.permissionRequest = request;
    }

    override fun collapseToolbar() {
        getAndroidWebView()?.stopLoading();
    }

    override fun resumeWebView() {
        getAndroidWebView()?.goForward()
    }

    override fun getUrl(): String? {
        // WebView.url is read only on the main thread; other threads, and a WebView with no URL,
        // get fallbackUrl.
        return if (Looper.getMainLooper().isCurrentThread) getAndroidWebView()?.url
            ?: fallbackUrl else fallbackUrl
    }

    open fun getFindListener(): NavigationListener? {
        return findListener
    }

    open fun  isUrlMismatch(): Boolean {
        val currentTab = CurrentTabProvider.INSTANCE.getCurrentTab()
        // True when the current tab shares this WebView but reports a non-null URL different from
        // the WebView's own URL.
        return currentTab != null && currentTab.getUrl() != null &&
                getAndroidWebView() == currentTab.getAndroidWebView() &&
                currentTab.getUrl() != getAndroidWebView()?.url;
    }

    open fun getAndroidWebView(): WebView? = getWebView() as? WebView

    open fun updateNavigationState() {
        getAndroidWebView()?.let { webView ->
            canGoBackData.postValue(webView.canGoBack());
            canGoForwardData.postValue(webView.canGoForward());
        }
    }


    override fun getHitTestResult2(view: View): HitTestResult? {
        return (view as? WebView)?.hitTestResult
    }

    open fun attachWebView(view: WebView) {
        addWebView(view)
    }

    open fun checkUrlAsync(view: WebView, urlString: String) {
        // The allow check runs on the IO dispatcher; a URL that is not allowed gets the blocked
        // page, loaded back on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val isAllowed = withContext(Dispatchers.IO) {
                BrowserSDKUrlUtility.isUrlAllowed(urlString)
            }

            if (!isAllowed) {
                loadBlockedPage(view, BrowserUtils.getBlockedPageHtml(), urlString)
            }
        }
    }

    private fun loadBlockedPage(view: WebView, data: String, url: String?) {
        // Stopping first keeps the pending load from replacing the blocked page.
        view.stopLoading()
        // The blocked URL is passed as the history URL, so the history entry shows that address
        // while the HTML is served under the fixed base URL.
        view.loadDataWithBaseURL(
            "http://AWB-Blocked.url/", data, "text/html", "UTF-8", url
        )
    }

    // Receives the href data requested through requestFocusNodeHref
    private fun handleUrlMessage(msg: Message): Boolean {
        // The href reply bundle holds "url" for the link and "src" for the image.
        val data: String? = msg.data.getString("url")
        val uri: String? = msg.data.getString("src")
        if (data != null) {
            // An empty link falls back to the image src as the link target; a null link leaves
            // hitTestExtra unchanged.
            if (data != "") {
                hitTestExtra = data
            } else {
                hitTestExtra = uri
            }
        }
        if (uri != null) {
            imageSource = uri
        }
        // Returning true marks every message as handled.
        return true
    }
}
