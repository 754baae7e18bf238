/*
 * Adapts the SDK WebView into a browser tab that hides non-FQDN rewrites from callers, sends loads
 * through the tab's URL override and drives the collapsing toolbar from its own touch gestures.
 * onToolbarTouch tracks each vertical drag in lastY and consumeDy and passes moves to the
 * nested-scroll parent through handleTouchMove. On release, handleTouchUp picks a toolbar
 * direction. That direction goes to dispatchNestedScrollForToolbar, which keeps posting small
 * scroll steps to the main looper while the parent consumes them. The mNestedScrolling flag gates
 * this path: a touch down clears it, while page scrolling or a toolbar dispatch sets it. In DeX
 * configurations the gesture logic is skipped and plain WebView handling runs.
 */
package com.lanrilor.browser.ui.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.FrameLayout
import androidx.core.view.MotionEventCompat
import app.browser.BrowserView
import app.browser.controller.AppConfig
import app.browser.util.BrowserUtils
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.browser.util2.ProxyInfo
import app.state.AppState
import app.util.UrlUtils
import browser.webview.BrowserTabView
import com.lanrilor.browser.AWBrowserConstants
import com.lanrilor.browser.ui.fullscreenflowcontroller.FullscreenFlowController
import com.lanrilor.proxy.utils.NonFqdnUtil
import com.google.android.material.appbar.AppBarLayout
import com.bradaria.websdk.utility.BrowserSDKUrlUtility
import com.bradaria.websdk.webview.BrowserSDKWebView
import com.bradaria.websdk.webview.WebViewExtensions
import useragent.UserAgentProvider

open class WebSdkWebView(context: Context, tabView: BrowserView) : BrowserSDKWebView(context, false, false), BrowserTabView {

    companion object {
        private val TAG = LogTagBuilder.tagFor("WebSdkWebView")
    }
    // Written through setMNestedScrollingEnabled() and read through isNestedScrollingEnabled2().
    private var mNestedScrolling = false

    private var userEnteredUrl: String? = null
    private var currentUrl: String? = null
    /**
     * Y of the last handled touch point in pixels. consumeDy is lastY minus the current y, so a
     * positive value means the finger moved up.
     */
    private var lastY = 0
    private var consumeDy = 0
    /**
     * Total vertical shift applied to events by nested scrolling in the current gesture. It is
     * reset on each ACTION_DOWN and added to every later event of that gesture.
     */
    private var mNestedYOffset = 0
    /**
     * Out-arrays for dispatchNestedPreScroll and dispatchNestedScroll; index 1 holds the vertical
     * offset or consumed distance they report.
     */
    private val  mScrollOffset = IntArray(2)
    private val mScrollConsumed = IntArray(2)
    private var tabView: BrowserView
    private var fullScreen = false

    private var fullscreenFlowController: FullscreenFlowController? = null

    init {
        this.tabView = tabView
    }

    override fun getCurrentUrl(): String? {
        return currentUrl
    }

    /**
     * When the non-FQDN handling applies, the URL passes through UrlUtils.sanitizeText before
     * callers see it; otherwise the WebView value comes back untouched.
     */
    override fun getOriginalUrl(): String? {
        if (!NonFqdnUtil.shouldHandleNonFqdnBug(context)) {
            return super.getOriginalUrl()
        }
        var url = super.getOriginalUrl()
        url = UrlUtils.sanitizeText(url)
        return url
    }

    override fun getTitle(): String? {
        if (!NonFqdnUtil.shouldHandleNonFqdnBug(context)) {
            return super.getTitle()
        }
        var title = super.getTitle()
        // A null title becomes an empty string here, and every ".nonfqdn" occurrence is removed.
        title = title?.replace(".nonfqdn", "") ?: ""
        return title
    }

    override fun getUrl(): String? {
        if (!NonFqdnUtil.shouldHandleNonFqdnBug(context)) {
            return super.getUrl()
        }
        // Null becomes an empty string before sanitising, so this branch never hands sanitizeText
        // a null.
        var url = super.getUrl() ?: ""
        url = UrlUtils.sanitizeText(url)
        return url
    }
    override fun handleVisibilityChange(visibility: Int) {
    }

    override fun isUrlAllowed(preUrl: String?): Boolean {
        return BrowserSDKUrlUtility.isUrlAllowed(preUrl)
    }

    override fun isUrlOrIpAllowed(preUrl: String?): Boolean {
        return BrowserSDKUrlUtility.isUrlOrIpAllowed(preUrl)
    }

    override fun getUserEnteredUrl(): String? {
        return userEnteredUrl
    }

    /**
     * Non-FQDN URLs are decoded only when the bug handling applies and the in-app proxy is on. If
     * the tab's override returns false, the URL is only recorded and nothing loads. Otherwise the
     * theme is updated first and then loadUrlDirect runs, which goes straight to the WebView and
     * skips these checks.
     */
    override fun loadUrl(inputUrl: String) {
        var url = inputUrl
        if (NonFqdnUtil.shouldHandleNonFqdnBug(context) && UrlUtils.isNonFqdn(url) && ProxyInfo.isInAppProxyEnabled()) {
            url = UrlUtils.decodeUrl(url)
        }

        val can = tabView.handleUrlOverride(url)
        if (!can) {
            BrowserUtils.recordUrl(url)
            return
        }
        with(WebViewExtensions) { updateTheme() }
        loadUrlDirect(url)
    }

    /**
     * Sets the flag first, because dispatchNestedScrollForToolbar does nothing while nested
     * scrolling is off.
     */
    private fun scrollToolBarAndBottomNav(scrollToolBar: Boolean) {
        setMNestedScrollingEnabled(true)
        // always dispatch to toolbar
        dispatchNestedScrollForToolbar(scrollToolBar)
        Logger2.logDebug(TAG, "scrollToolBarAndBottomNav $scrollToolBar")
    }

    override fun onToolbarTouch(ev: MotionEvent?, mAppBarLayout: AppBarLayout?): Boolean {
        if (DexConfig.isDexConfigured(resources.configuration)) {
            return super.onTouchEvent(ev)
        }

        var ret = false
        // Works on a copy so that offsetLocation does not shift the caller's event. The copy is
        // recycled on each exit path, and when the switch leaves the event unhandled, the original
        // goes to the WebView.
        val vev = MotionEvent.obtain(ev)
        val action = MotionEventCompat.getActionMasked(vev)
        val eventY = vev.y.toInt()

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // initialize offset to 0 for new gesture
                mNestedYOffset = 0
            }
        }
        // apply the offset accumulated by nested scrolling during this gesture
        vev.offsetLocation(0f, mNestedYOffset.toFloat())

        // For example, lastY 500 and a move to y 470 give a consumeDy of 30, which passes the
        // 10-pixel check below.
        consumeDy = lastY - eventY

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                ret = super.onTouchEvent(vev)
                lastY = eventY
                // disable nested scrolling on down
                setMNestedScrollingEnabled(false)
            }
            MotionEvent.ACTION_MOVE -> {
                // Any consumeDy under 10 skips nested scrolling and goes straight to the WebView.
                // That includes every downward drag, where the value is negative.
                if (consumeDy < 10) {
                    // if movement along y axis less 10 pixels, ignore.
                    val smallMoveHandled = super.onTouchEvent(vev)
                    vev.recycle()
                    return smallMoveHandled
                }
                ret = handleTouchMove(eventY, vev, ret)
            }
            MotionEvent.ACTION_UP -> {
                // mAppBarLayout must be non-null on ACTION_UP; a null value throws here.
                ret = handleTouchUp(mAppBarLayout!!, ret, vev)
            }

            MotionEvent.ACTION_CANCEL -> {
                ret = super.onTouchEvent(vev)
                stopNestedScroll()
            }
        }
        vev.recycle()

        // The original, unshifted event is replayed only when the handled path returned false.
        if (ret) {
            return ret
        }
        return super.onTouchEvent(ev)
    }

    /**
     * The parent may take part of the drag before the page does. What it consumed is taken off
     * consumeDy, and how far the view moved on screen shifts lastY, the event and mNestedYOffset,
     * so the WebView sees steady coordinates. The remaining consumeDy is then offered to the
     * parent as unconsumed distance, and any further on-screen shift is applied the same way.
     */
    private fun handleTouchMove(
        eventY: Int,
        vev: MotionEvent,
        ret: Boolean
    ): Boolean {
        var handled = ret
        // Start the drag
        if (dispatchNestedPreScroll(0, consumeDy, mScrollConsumed, mScrollOffset)) {
            // Scroll has started
            consumeDy -= mScrollConsumed[1]
            lastY = eventY - mScrollOffset[1]
            vev.offsetLocation(0f, -mScrollOffset[1].toFloat())
            mNestedYOffset += mScrollOffset[1]
        }
        handled = super.onTouchEvent(vev)
        if (dispatchNestedScroll(0, mScrollOffset[1], 0, consumeDy, mScrollOffset)) {
            // Parent has consume any movement
            vev.offsetLocation(0f, mScrollOffset[1].toFloat())
            mNestedYOffset += mScrollOffset[1]
            lastY -= mScrollOffset[1]
        }
        return handled
    }

    /**
     * The threshold is half the app bar height. For example, a 112-pixel bar gives 56. A consumeDy
     * of 80 scrolls the toolbar with true and -70 scrolls it with false. A smaller downward drag
     * does so only when the page extent plus 56 exceeds its scroll range, that is, near the end of
     * the page.
     */
    private fun handleTouchUp(
        mAppBarLayout: AppBarLayout,
        ret: Boolean,
        vev: MotionEvent
    ): Boolean {
        var handled = ret
        // Hide Toolbar on the drag if the offset meets the threshold
        val offset = mAppBarLayout.height / 2
        if (consumeDy > offset) {
            scrollToolBarAndBottomNav(true)
        } else if (consumeDy < -offset) {
            scrollToolBarAndBottomNav(false)
        } else if ((-consumeDy > 0)) {
            val scrollHeight = computeVerticalScrollExtent()
            val totalHeight = computeVerticalScrollRange()
            if (offset + scrollHeight > totalHeight) {
                Logger2.logDebug(TAG,"reached end of page , scroll not enough for")
                scrollToolBarAndBottomNav(false)
            }
        }
        handled = super.onTouchEvent(vev)
        // Ends the nested scroll for this gesture after the WebView has handled the release.
        stopNestedScroll()
        return handled
    }

    /**
     * Defers the step by posting it to the main looper with a 1 ms delay, instead of dispatching
     * inside the current call.
     */
    open fun scheduleScroll(dyUnconsumed: Int, isScrollUp: Boolean) {
        val webView = this

        val myLooper = Looper.getMainLooper()
        val handler = Handler(myLooper)
        handler.postDelayed(
            { dispatchDelayedScroll(webView, dyUnconsumed, isScrollUp) },
            1
        )
    }

    /**
     * After passing dyUnconsumed to the parent, this calls dispatchNestedScrollForToolbar again.
     * The steps therefore repeat until the parent stops consuming the pre-scroll or nested
     * scrolling is switched off.
     */
    private fun dispatchDelayedScroll(webView: WebSdkWebView, dyUnconsumed: Int, isScrollUp: Boolean) {
        // dispatch nested scroll to parent with the last scroll offset
        webView.dispatchNestedScroll(0, webView.mScrollOffset[1], 0, dyUnconsumed, webView.mScrollOffset)
         //whatever dispatchNestedScroll returns, dispatch scroll to toolbar
        webView.dispatchNestedScrollForToolbar(isScrollUp)
    }

    /**
     * Only when restore is enabled does this record whether the page hit its top edge. The value
     * is true just for a vertical clamp at scrollY 0, and false for any other over-scroll.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (BrowserUtils.isRestoreEnabled()) {
            if (clampedY && scrollY == 0) {
                AppConfig.getInstance().setOverScrolledAtTop(true)
            } else {
                AppConfig.getInstance().setOverScrolledAtTop(false)
            }
        }
        // The base handling runs through the overridable onOverScrolledSuper.
        onOverScrolledSuper(scrollX, scrollY, clampedX, clampedY)

    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        if (DexConfig.isDexConfigured(resources.configuration)) {
            super.onScrollChanged(l, t, oldl, oldt)
            return
        }
        // The first scroll after nested scrolling was switched off turns it back on, starts a
        // vertical nested scroll and moves lastY back by the last consumeDy.
        if (!isNestedScrollingEnabled2()) {
            // enable nested scrolling while the page scrolls
            setMNestedScrollingEnabled(true)
            startNestedScroll(View.SCROLL_AXIS_VERTICAL)
            lastY -= consumeDy
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // INVISIBLE and any other value leave the page's resume state unchanged.
        when (visibility) {
            View.VISIBLE -> onResume()
            View.GONE -> onPause()
            else -> {
            }
        }
    }

    open fun isNestedScrollingEnabled2(): Boolean {
        return mNestedScrolling
    }

    override fun isPageLoaded(): Boolean {
        // Reports true when no fullscreen controller is attached.
        return fullscreenFlowController?.addUrlToHistory ?: true
    }

    /**
     * A page under the blocked marker URL, matched ignoring case, is rebuilt from the blocked-page
     * HTML instead of being fetched again, with userEnteredUrl as the history URL.
     */
    override fun reload() {
        val url = currentUrl
        if (url != null && url.startsWith("http://AWB-Blocked.url/", true)) {
            stopLoading()
            loadDataWithBaseURL("http://AWB-Blocked.url/", BrowserUtils.getBlockedPageHtml(), "text/html", "UTF-8", userEnteredUrl)
        } else {
            super.reload()
        }
    }

    open fun loadUrlDirect(url: String?) {
        super.loadUrl(url)
    }

    override fun setCurrentUrl(currentUrl: String?) {
        this.currentUrl = currentUrl
    }

    /**
     * Stores the WebView's current agent plus the app-version suffix in AWBrowserConstants;
     * webSettings itself is not changed here.
     */
    override fun setDefaultUserAgent(webSettings: WebSettings) {

        val currentUserAgent: String? = webSettings.userAgentString
        AWBrowserConstants.setUserAgent(
            StringBuilder().apply {
                append(currentUserAgent)
                append(AWBrowserConstants.getAppVersionSuffix())
            }.toString()
        )
    }

    override fun setIsFullScreenView(isFullScreenView: Boolean, fullscreenFlowController: FullscreenFlowController?) {
        fullScreen = isFullScreenView
        this.fullscreenFlowController = fullscreenFlowController
    }

    open fun setMNestedScrollingEnabled(enabled: Boolean) {
        mNestedScrolling = enabled
    }

    override fun setUserEnteredUrl(userEnteredUrl: String?) {
        this.userEnteredUrl = userEnteredUrl
    }

    /**
     * Runs the base setup first. It then turns on multiple windows and plugins, turns off password
     * saving and the user-gesture requirement for media playback, points the database path at the
     * app's private "database" directory and makes the view fill its parent frame.
     */
    override fun setWebViewProperties() {
        super.setWebViewProperties()
        settings.apply {
            @Suppress("DEPRECATION")
            setSupportMultipleWindows(true)
            @Suppress("DEPRECATION")
            pluginState = WebSettings.PluginState.ON
            @Suppress("DEPRECATION")
            setSavePassword(false)
            @Suppress("DEPRECATION")
            setMediaPlaybackRequiresUserGesture(false)
            @Suppress("DEPRECATION")
            databasePath = AppState.getInstance().context.getDir("database", Context.MODE_PRIVATE).path
        }
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun setWebViewUserAgent(webSettings: WebSettings) {
        val userAgent = UserAgentProvider.resolveUserAgent(false)
        BrowserUtils.applyUserAgent(webSettings, userAgent)
    }

    protected open fun onOverScrolledSuper(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    /**
     * Acts only while nested scrolling is on. Each step pre-scrolls the parent by 10 pixels,
     * upward for scrollUp and the opposite way otherwise. When the parent takes it, a follow-up
     * step is scheduled with 10 or 0 unconsumed pixels.
     */
    open fun dispatchNestedScrollForToolbar(scrollUp: Boolean) {
        if (isNestedScrollingEnabled2()) {
            startNestedScroll(View.SCROLL_AXIS_VERTICAL)
            if(scrollUp) {
                if (dispatchNestedPreScroll(0, 10, mScrollConsumed, mScrollOffset)) {
                    // dispatch scroll to parent scroller, don't care about result
                    scheduleScroll(10, true)
                }
            } else {
                if (dispatchNestedPreScroll(0, -10, mScrollConsumed, mScrollOffset)) {
                    // dispatch scroll to parent scroller, don't care about result
                    scheduleScroll(0, false)
                }
            }
        }
    }
}
