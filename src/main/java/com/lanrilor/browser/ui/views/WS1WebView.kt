/*
 * Extends the gateway web view with browser behavior. The constructor configures settings and
 * registers the view with its BrowserView. History navigation skips entries whose URLs
 * BrowserSDKUrlUtility rejects, and the URL and title getters clean non-FQDN values when that
 * handling applies. Toolbar touches drive nested scrolling: onToolbarTouch passes drag deltas
 * through NestedScrollingChildHelper to the parent, onScrollChanged starts the nested scroll on
 * the first content scroll, and on release autoScrollToolbar keeps nudging the parent. These
 * methods share lastTouchY, touchOffset, pendingScrollDelta, scrollHandled and the two reusable
 * offset arrays, so their call order within one gesture matters.
 */
package com.lanrilor.browser.ui.views

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebBackForwardList
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.view.MotionEventCompat
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.browser.BrowserView
import com.lanrilor.browser.AWBrowserConstants
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.ui.fullscreenflowcontroller.FullscreenFlowController
import com.lanrilor.gateway.clients.AWWebView
import com.lanrilor.proxy.utils.NonFqdnUtil
import com.google.android.material.appbar.AppBarLayout
import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.browser.util2.ProxyInfo
import app.browser.settings.BrowserSetting
import app.state.AppState
import browser.webview.BrowserTabView
import app.util.UrlUtils
import useragent.UserAgentProvider
import app.browser.util.BrowserUtils

open class WS1WebView : AWWebView, NestedScrollingChild, BrowserTabView {

    companion object {
        private val TAG: String = LogTagBuilder.tagFor("WS1WebView")
    }

    /**
     * Owner tab view; it receives this web view during setup and decides through handleUrlOverride
     * whether loadUrl proceeds.
     */
    private val tabView: BrowserView
    private var isFullScreen: Boolean = false
    private var fullscreenFlowController: FullscreenFlowController? = null
    /**
     * Created in the constructor only after setWebViewProperties has run, so the nested-scrolling
     * overrides must not be reached from that setup call.
     */
    private lateinit var childHelper: NestedScrollingChildHelper
    private val configurationManager: ConfigurationManager = ConfigurationManager.getInstance()

    /**
     * Y of the last touch, corrected by any window movement from the nested parent, so the next
     * MOVE measures its delta from where the content actually is.
     */
    private var lastTouchY: Int = 0
    /**
     * Running vertical shift added to each tracked event since ACTION_DOWN, cancelling this view's
     * own movement in the window while the parent scrolls.
     */
    private var touchOffset: Int = 0
    /**
     * Drag distance since lastTouchY, positive when the finger moves up; after a MOVE it keeps
     * only what the parent did not pre-consume, and ACTION_UP reads it to pick the toolbar
     * direction.
     */
    private var pendingScrollDelta: Int = 0
    /**
     * Cleared on ACTION_DOWN and set once the nested scroll starts or an automatic toolbar scroll
     * is requested; autoScrollToolbar returns at once while it is false.
     */
    private var scrollHandled: Boolean = false
    private var currentUrl: String? = null
    private var userEnteredUrl: String? = null
    private var appBarLayout: AppBarLayout? = null

    /**
     * Shared by the touch path and autoScrollToolbar; in every pre-scroll call it receives the
     * window offset, while offsetInWindow receives the consumed amounts.
     */
    private val consumedOffset: IntArray = IntArray(2)
    private val offsetInWindow: IntArray = IntArray(2)

    constructor(context: Context, tabView: BrowserView) : super(context) {
        this.tabView = tabView
        setWebViewProperties()
        // The helper must exist before setNestedScrollingEnabled, which writes through it.
        childHelper = NestedScrollingChildHelper(this)
        setNestedScrollingEnabled(true)
    }

    override fun isNestedScrollingEnabled(): Boolean = childHelper.isNestedScrollingEnabled

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        childHelper.isNestedScrollingEnabled = enabled
    }

    override fun startNestedScroll(axes: Int): Boolean = childHelper.startNestedScroll(axes)

    override fun stopNestedScroll() = childHelper.stopNestedScroll()

    override fun hasNestedScrollingParent(): Boolean = childHelper.hasNestedScrollingParent()

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int,
        offsetInWindow: IntArray?,
    ): Boolean = childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow)

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean =
        childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean =
        childHelper.dispatchNestedFling(velocityX, velocityY, consumed)

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean =
        childHelper.dispatchNestedPreFling(velocityX, velocityY)

    internal open fun setAppBarLayout(appBarLayout: AppBarLayout?) {
        this.appBarLayout = appBarLayout
    }

    open fun getAppBarLayout(): AppBarLayout? = appBarLayout

    /**
     * Outside DexConfig the page uses a wide viewport and overview mode, and under DexConfig both
     * are off. Popups open automatically only when the BlockPopupWindows setting is false.
     */
    open fun setWebViewProperties() {
        tabView.addWebView(this)
        isFocusable = true
        val notDex = !DexConfig.isDexConfigured(resources.configuration)
        settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = !(BrowserSetting.BlockPopupWindows.value as Boolean)
            setSupportMultipleWindows(true)
            builtInZoomControls = true
            displayZoomControls = false
            loadWithOverviewMode = notDex
            useWideViewPort = notDex
            pluginState = WebSettings.PluginState.ON
            setSaveFormData(false)
            savePassword = false
            setDomStorageEnabled(true)
            mediaPlaybackRequiresUserGesture = false
            setAllowFileAccess(true)
            // -1 is WebSettings.LOAD_DEFAULT, the normal cache policy.
            cacheMode = -1
            setDatabaseEnabled(true)
            databasePath = AppState.getInstance().context.getDir("database", Context.MODE_PRIVATE).path
        }
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // The stock agent is read before any override, so the stored app agent is the unmodified
        // string plus the app version suffix.
        val defaultUserAgent = settings.userAgentString
        AWBrowserConstants.setUserAgent(defaultUserAgent + AWBrowserConstants.getAppVersionSuffix())
        // The agent actually applied to this view comes from UserAgentProvider, not from the value
        // stored just above.
        val useDesktop = UserAgentProvider.resolveUserAgent(false)
        BrowserUtils.applyUserAgent(settings, useDesktop)
        requestFocus(View.FOCUS_DOWN)
        // The listener returns false, so long presses still reach the WebView's default handling.
        installLongClickListener(this)
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )
    }

    /**
     * Walks back from the entry before the current one until isUrlAllowed accepts a URL; with
     * entries [allowed, rejected, current] it steps from index 1 to 0 and returns true. A failure
     * reading the list is logged and reported as no history.
     */
    override fun canGoBack(): Boolean {
        val backForwardList: WebBackForwardList
        try {
            backForwardList = copyBackForwardList()
        } catch (e: Exception) {
            Logger2.logError(TAG, "Exception while getting the backForwardList:$e")
            return false
        }
        var currentIndex = backForwardList.currentIndex - 1
        if (currentIndex < 0) return false
        // skip entries whose URL is not allowed
        while (!BrowserSDKUrlUtility.isUrlAllowed(backForwardList.getItemAtIndex(currentIndex).url)) {
            currentIndex--
            if (currentIndex < 0) return false
        }
        return true
    }

    /**
     * Forward mirror of canGoBack with the same isUrlAllowed check.
     */
    override fun canGoForward(): Boolean {
        val backForwardList = copyBackForwardList()
        var currentIndex = backForwardList.currentIndex + 1
        if (currentIndex >= backForwardList.size) return false
        while (!BrowserSDKUrlUtility.isUrlAllowed(backForwardList.getItemAtIndex(currentIndex).url)) {
            currentIndex++
            if (currentIndex >= backForwardList.size) return false
        }
        return true
    }

    /**
     * Jumps to the nearest earlier entry accepted by isUrlOrIpAllowed in one relative step. At
     * current index 4, with entry 3 rejected and entry 2 accepted, it calls goBackOrForward(-2).
     * An accepted entry must exist below the current index.
     */
    override fun goBack() {
        val backForwardList = copyBackForwardList()
        if (backForwardList == null) return
        var currentIndex = backForwardList.currentIndex - 1
        var item = backForwardList.getItemAtIndex(currentIndex)
        while (!BrowserSDKUrlUtility.isUrlOrIpAllowed(item.url)) {
            currentIndex--
            item = backForwardList.getItemAtIndex(currentIndex)
        }
        goBackOrForward(currentIndex - backForwardList.currentIndex)
    }

    /**
     * At current index 2, with entry 3 rejected and entry 4 accepted, it calls goBackOrForward(2).
     * An accepted entry must exist past the current index.
     */
    override fun goForward() {
        val backForwardList = copyBackForwardList()
        if (backForwardList == null) return
        var currentIndex = backForwardList.currentIndex + 1
        var item = backForwardList.getItemAtIndex(currentIndex)
        while (!BrowserSDKUrlUtility.isUrlOrIpAllowed(item.url)) {
            currentIndex++
            item = backForwardList.getItemAtIndex(currentIndex)
        }
        goBackOrForward(currentIndex - backForwardList.currentIndex)
    }

    /**
     * A current URL starting with the blocked-page prefix is rebuilt from the blocked-page HTML,
     * with userEnteredUrl as the history URL, instead of being reloaded by the engine. Other pages
     * reload, then zoom out and scroll to the top-left.
     */
    override fun reload() {
        if (currentUrl != null && currentUrl!!.startsWith("http://AWB-Blocked.url/", ignoreCase = true)) {
            stopLoading()
            loadDataWithBaseURL(
                "http://AWB-Blocked.url/",
                BrowserUtils.getBlockedPageHtml(),
                "text/html",
                "UTF-8",
                userEnteredUrl,
            )
        } else {
            super.reload()
            zoomOut()
            scrollTo(0, 0)
        }
    }

    /**
     * Returns whether WebView's own touch handling consumed the event. Under DexConfig the raw
     * event goes straight to WebView. Otherwise a copy shifted by touchOffset is used, so
     * coordinates stay stable while the parent moves this view, and the copy is recycled before
     * each return.
     */
    override fun onToolbarTouch(event: MotionEvent, appBarLayout: AppBarLayout): Boolean {
        var consumed = false
        setAppBarLayout(appBarLayout)
        if (DexConfig.isDexConfigured(resources.configuration)) {
            return super.onTouchEvent(event)
        }
        val trackedEvent = MotionEvent.obtain(event)
        val action = MotionEventCompat.getActionMasked(trackedEvent)

        // A new gesture starts with no accumulated shift.
        if (action == MotionEvent.ACTION_DOWN) touchOffset = 0

        val touchY = trackedEvent.y.toInt()
        trackedEvent.offsetLocation(0f, touchOffset.toFloat())
        // Computed for every action, so on ACTION_UP it is the distance from the last recorded
        // position.
        pendingScrollDelta = lastTouchY - touchY

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                consumed = super.onTouchEvent(trackedEvent)
                lastTouchY = touchY
                scrollHandled = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Deltas under 10 px, which includes every downward drag because the delta is then
                // negative, go to WebView without involving the parent.
                if (pendingScrollDelta < 10) {
                    val smallMoveConsumed = super.onTouchEvent(trackedEvent)
                    trackedEvent.recycle()
                    return smallMoveConsumed
                }
                // The third argument receives what the parent consumed, which is taken off
                // pendingScrollDelta. The fourth receives how far this view moved in the window,
                // which shifts lastTouchY, the event and touchOffset.
                if (dispatchNestedPreScroll(0, pendingScrollDelta, offsetInWindow, consumedOffset)) {
                    pendingScrollDelta -= offsetInWindow[1]
                    lastTouchY = touchY - consumedOffset[1]
                    trackedEvent.offsetLocation(0f, -consumedOffset[1].toFloat())
                    touchOffset += consumedOffset[1]
                }
                consumed = super.onTouchEvent(trackedEvent)
                // The rest of pendingScrollDelta is offered to the parent after WebView scrolls;
                // any window movement is folded into the event, touchOffset and lastTouchY the
                // same way.
                if (dispatchNestedScroll(0, consumedOffset[1], 0, pendingScrollDelta, consumedOffset)) {
                    trackedEvent.offsetLocation(0f, consumedOffset[1].toFloat())
                    touchOffset += consumedOffset[1]
                    lastTouchY -= consumedOffset[1]
                }
            }
            MotionEvent.ACTION_UP -> {
                // With a 112 px bar, half is 56. A final delta of 80 starts positive steps and -80
                // starts negative steps. A delta of -20 starts negative steps only when the
                // visible extent plus 56 exceeds the scroll range.
                val halfHeight = appBarLayout.height / 2
                if (pendingScrollDelta > halfHeight) {
                    scrollToolbarAndBottomNav(true)
                } else if (-pendingScrollDelta > halfHeight) {
                    scrollToolbarAndBottomNav(false)
                } else if (-pendingScrollDelta > 0) {
                    if (computeVerticalScrollExtent() + halfHeight > computeVerticalScrollRange()) {
                        Logger2.logDebug(TAG, "reached end of page , scroll not enough for")
                        scrollToolbarAndBottomNav(false)
                    }
                }
                consumed = super.onTouchEvent(trackedEvent)
                stopNestedScroll()
            }
            MotionEvent.ACTION_CANCEL -> {
                consumed = super.onTouchEvent(trackedEvent)
                stopNestedScroll()
            }
            else -> consumed = super.onTouchEvent(trackedEvent)
        }

        trackedEvent.recycle()
        return consumed
    }

    /**
     * The flag must be set first, or autoScrollToolbar returns without scrolling.
     */
    private fun scrollToolbarAndBottomNav(hide: Boolean) {
        scrollHandled = true
        autoScrollToolbar(hide)
        Logger2.logInfo(TAG, "scrollToolBarAndBottomNav $hide")
    }

    private fun installLongClickListener(webView: WebView) {
        webView.setOnLongClickListener { false }
    }

    /**
     * Offers a 10 px pre-scroll to the parent, positive when scrollUp is true and negative
     * otherwise. Each time the parent consumes, it posts itself again on the main thread after 1
     * ms, so the loop ends once the parent stops consuming. Only the positive branch reports 10
     * unconsumed pixels in the follow-up dispatchNestedScroll.
     */
    open fun autoScrollToolbar(scrollUp: Boolean) {
        if (!scrollHandled) return
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
        if (scrollUp) {
            if (dispatchNestedPreScroll(0, 10, offsetInWindow, consumedOffset)) {
                Handler(Looper.getMainLooper()).postDelayed({
                    dispatchNestedScroll(0, consumedOffset[1], 0, 10, consumedOffset)
                    autoScrollToolbar(true)
                }, 1L)
            }
        } else {
            if (dispatchNestedPreScroll(0, -10, offsetInWindow, consumedOffset)) {
                Handler(Looper.getMainLooper()).postDelayed({
                    dispatchNestedScroll(0, consumedOffset[1], 0, 0, consumedOffset)
                    autoScrollToolbar(false)
                }, 1L)
            }
        }
    }

    /**
     * With non-FQDN handling on and the in-app proxy enabled, a non-FQDN URL is decoded first. The
     * load runs, after dark mode is refreshed, only when handleUrlOverride returns true; otherwise
     * the URL is only recorded.
     */
    override fun loadUrl(url: String) {
        var decodedUrl = url
        if (NonFqdnUtil.shouldHandleNonFqdnBug(context) && UrlUtils.isNonFqdn(decodedUrl) && ProxyInfo.isInAppProxyEnabled()) {
            decodedUrl = UrlUtils.decodeUrl(decodedUrl)
        }
        if (tabView.handleUrlOverride(decodedUrl)) {
            updateDarkMode()
            super.loadUrl(decodedUrl)
        } else {
            BrowserUtils.recordUrl(decodedUrl)
        }
    }

    /**
     * With restore enabled and the app bar at y 0, tab navigation is enabled only when the
     * vertical scroll is clamped at the top, and disabled on any other over-scroll.
     */
    public override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (BrowserUtils.isRestoreEnabled()) {
            getAppBarLayout()?.let { appBar ->
                if (appBar.y.toInt() == 0) {
                    tabView.setNavigationEnabled(clampedY && scrollY == 0)
                }
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    public override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Outside DexConfig, the first scroll change after a touch starts the nested scroll once and
        // folds the pending delta into lastTouchY.
        super.onScrollChanged(l, t, oldl, oldt)
        if (!DexConfig.isDexConfigured(resources.configuration) && !scrollHandled) {
            scrollHandled = true
            startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            lastTouchY -= pendingScrollDelta
        }
    }

    /**
     * Prefers algorithmic darkening and falls back to force dark; on a WebView supporting neither,
     * nothing changes.
     */
    private fun applyDarkMode(enabled: Boolean) {
        val wv = this
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(wv.settings, enabled)
        } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(
                wv.settings,
                if (enabled) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF,
            )
        }
    }

    /**
     * Only UI_MODE_NIGHT_YES turns darkening on; every other night-mode value turns it off.
     */
    open fun updateDarkMode() {
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> applyDarkMode(true)
            Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED -> applyDarkMode(false)
            else -> applyDarkMode(false)
        }
    }

    override fun getUserEnteredUrl(): String? = userEnteredUrl

    override fun setUserEnteredUrl(url: String?) {
        userEnteredUrl = url
    }

    override fun isPageLoaded(): Boolean {
        // Without a fullscreen controller the page counts as loaded.
        return fullscreenFlowController?.addUrlToHistory ?: true
    }

    /**
     * Values 0 and 8 are View.VISIBLE and View.GONE, which invoke WebView's onResume and onPause
     * through reflection. INVISIBLE changes nothing, and a reflection failure is only logged.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        try {
            when (visibility) {
                0 -> WebView::class.java.getMethod("onResume").invoke(this)
                8 -> WebView::class.java.getMethod("onPause").invoke(this)
            }
        } catch (e: Exception) {
            val logMessage = if (visibility == 0) "Exception onResume Reflection" else "Exception onPause Reflection"
            Logger2.logError(TAG, logMessage)
        }
    }

    override fun setIsFullScreenView(
        fullScreen: Boolean,
        fullscreenFlowController: FullscreenFlowController?,
    ) {
        isFullScreen = fullScreen
        this.fullscreenFlowController = fullscreenFlowController
    }

    override fun getCurrentUrl(): String? = currentUrl

    override fun setCurrentUrl(url: String) {
        currentUrl = url
    }

    /**
     * With non-FQDN handling on, the engine's original URL goes through UrlUtils.sanitizeText.
     */
    override fun getOriginalUrl(): String? {
        return if (!NonFqdnUtil.shouldHandleNonFqdnBug(context)) {
            super.getOriginalUrl()
        } else {
            UrlUtils.sanitizeText(super.getOriginalUrl())
        }
    }

    /**
     * With non-FQDN handling on, every ".nonfqdn" is removed and a null title becomes an empty
     * string.
     */
    override fun getTitle(): String? {
        return if (!NonFqdnUtil.shouldHandleNonFqdnBug(context)) {
            super.getTitle()
        } else {
            super.getTitle()?.replace(".nonfqdn", "") ?: ""
        }
    }

    /**
     * With non-FQDN handling on, a null URL becomes an empty string before sanitizing.
     */
    override fun getUrl(): String? {
        return if (!NonFqdnUtil.shouldHandleNonFqdnBug(context)) {
            super.getUrl()
        } else {
            UrlUtils.sanitizeText(super.getUrl() ?: "")
        }
    }
}
