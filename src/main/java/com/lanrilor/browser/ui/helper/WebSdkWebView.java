/*
 * Wraps the SDK web view with URL filtering, a loading notice and a rewrite for non-FQDN hosts.
 * That rewrite is undone again in getUrl, getOriginalUrl and getTitle. It pauses and resumes with
 * window visibility and records whether a full-screen page sits at the top. When DeviceConfigUtil
 * says default scrolling is not used, touches pass through nested scrolling so a parent app bar
 * can take vertical drags. The fields mLastTouchY, mPendingScrollY, mScrollOffsetY and the two
 * offset arrays are shared across the touch, scroll and fling methods, so those calls must come in
 * gesture order.
 */
package com.lanrilor.browser.ui.helper;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.p_2;

import com.lanrilor.browser.AWBrowserConstants;
import com.lanrilor.browser.ui.fullscreenflowcontroller.FullscreenFlowController;
import com.lanrilor.proxy.utils.NonFqdnUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.bradaria.websdk.webview.BrowserSDKWebView;
import com.bradaria.websdk.webview.WebViewLoadNotifier;

import settings.BrowserSettingsManager;

import navigation.UrlNavigationFilter;

import nonfqdn.NonFqdnUrlHelper;

import kotlin.text.StringsKt;

import policy.UrlPolicy;

import config.DeviceConfigUtil;

import features.FeatureFlags;

import appcontext.AppContextProvider;

import webutils.WebViewUtils;

import useragent.UserAgentProvider;

public class WebSdkWebView extends BrowserSDKWebView implements WebViewContract {

    private UrlNavigationFilter navigationFilter;
    private String userEnteredUrl, currentUrl;
    private boolean isFullScreenView;
    private FullscreenFlowController fullScreenFlowController;

    private boolean mNestedScrollingEnabled;
    private int mPendingScrollY;
    private int mLastTouchY;
    private int mScrollOffsetY;
    private final int[] mNestedScrollOffset = new int[2];
    private final int[] mNestedScrollConsumed = new int[2];

    public WebSdkWebView(Context context, UrlNavigationFilter navigationFilter) {
        super(context, false, false);
        this.navigationFilter = navigationFilter;
    }

    @Override
    public String getUserEnteredUrl() {
        return userEnteredUrl;
    }

    @Override
    public void setUserEnteredUrl(String userEnteredUrl) {
        this.userEnteredUrl = userEnteredUrl;
    }

    @Override
    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    @Override
    public boolean isAllowedUrl(String url) {
        return UrlPolicy.INSTANCE.isAllowedUrl(url);
    }

    @Override
    public boolean isBlockedUrl(String url) {
        return UrlPolicy.INSTANCE.isBlockedUrl(url);
    }

    @Override
    protected void onProgressChanged(int progress) {
        // Leave blank at this level
    }

    @Override
    protected void setWebViewProperties() {
        super.setWebViewProperties();
        // super runs first so the settings below override whatever the SDK base class set.
        final WebSettings webSettings = getSettings();
        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSavePassword(false);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Database Configurations for WebSdkWebView
        webSettings.setDatabasePath(AppContextProvider.getInstance().getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // -1 is MATCH_PARENT, so the view fills its FrameLayout parent in both directions.
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(-1, -1);
        setLayoutParams(parms);
    }

    @Override
    protected void setWebViewUserAgent(WebSettings webSettings) {
        final String userAgent = UserAgentProvider.getUserAgent(false);
        WebViewUtils.setUserAgent(webSettings, userAgent);
    }

    @Override
    protected void setDefaultUserAgent(WebSettings webSettings) {
        final String defaultUserAgent = webSettings.getUserAgentString();
        // Only records the WebView's default agent plus the app version suffix in
        // AWBrowserConstants; the settings object itself is left unchanged.
        AWBrowserConstants.setUserAgent(defaultUserAgent + AWBrowserConstants.getAppVersionSuffix());
    }

    @Override
    public void loadUrl(String url) {
        // The rewrite happens only when all three checks pass, and before the filter, so
        // canLoadUrl judges the rewritten URL.
        if (NonFqdnUtil.shouldHandleNonFqdnBug(getContext()) && NonFqdnUrlHelper.needsNonFqdnRewrite(url) && FeatureFlags.isNonFqdnSupportEnabled()) {
            url = NonFqdnUrlHelper.rewriteNonFqdnUrl(url);
        }
        if (navigationFilter.canLoadUrl(url)) {
            WebViewLoadNotifier.notifyLoading(this);
            // Goes through loadUrlDirect, which skips both the rewrite and the filter; callers
            // using it directly bypass them too.
            loadUrlDirect(url);
        } else WebViewUtils.onUrlBlocked(url);
    }

    public void loadUrlDirect(String url) {
        super.loadUrl(url);
    }

    @Override
    public void reload() {
        String currentUrl = this.currentUrl;
        // The prefix match ignores case. A blocked page is re-rendered from local HTML with
        // userEnteredUrl as the history URL, so reload never requests the blocked address again.
        if (currentUrl != null && StringsKt.startsWith(currentUrl, "http://AWB-Blocked.url/", true)) {
            stopLoading();
            loadDataWithBaseURL("http://AWB-Blocked.url/",
                    WebViewUtils.getBlockedPageHtml(), "text/html", "UTF-8", userEnteredUrl);
        } else {
            super.reload();
        }
    }

    @Override
    public String getOriginalUrl() {
        if (NonFqdnUtil.shouldHandleNonFqdnBug(getContext())) {
            final String url = super.getOriginalUrl();

            return (NonFqdnUrlHelper.restoreOriginalUrl(url));
        } else {
            return super.getOriginalUrl();
        }
    }

    @Override
    public String getTitle() {
        if (NonFqdnUtil.shouldHandleNonFqdnBug(getContext())) {
            String title = super.getTitle();

            // A null title becomes "" only in this branch; otherwise super's value is returned as
            // is.
            if (title == null) {
                return "";
            }
            // The match is case-sensitive, so "intranet.nonfqdn - Home" becomes "intranet - Home".
            return StringsKt.replace(title, ".nonfqdn", "", false);
        } else {
            return super.getTitle();
        }
    }

    @Override
    public String getUrl() {
        if (NonFqdnUtil.shouldHandleNonFqdnBug(getContext())) {
            final String url = super.getUrl();

            return (url == null ? "" : NonFqdnUrlHelper.restoreOriginalUrl(url));
        } else {
            return super.getUrl();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // INVISIBLE and any other value leave the page running.
        switch (visibility) {
            case View.VISIBLE:
                onResume();
                break;
            case View.GONE:
                onPause();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isFullScreenFlowDone() {
        // With no controller set, the flow counts as done.
        if (fullScreenFlowController == null) {
            return true;
        } else {
            return fullScreenFlowController.isFlowDone();
        }
    }

    @Override
    public void setIsFullScreenView(boolean isFullScreen, FullscreenFlowController fullScreenFlowController) {
        this.isFullScreenView = isFullScreen;
        this.fullScreenFlowController = fullScreenFlowController;
    }

    /**
     * Kept as a separate protected hook so subclasses can change how the over-scroll reaches
     * super.
     */
    protected void handleOverScroll(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (isFullScreenView) {
            // The page counts as at the top only when the vertical scroll was clamped at exactly
            // 0; any other over-scroll clears the flag.
            if (clampedY && scrollY == 0) {
                BrowserSettingsManager.getInstance().setPageAtTop(true);
            } else {
                BrowserSettingsManager.getInstance().setPageAtTop(false);
            }
        }
        handleOverScroll(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (DeviceConfigUtil.usesDefaultScrolling(getResources().getConfiguration())) {
            super.onScrollChanged(l, t, oldl, oldt);
        } else {
            // Runs once per gesture, on the first scroll change after ACTION_DOWN has cleared the
            // flag. Since mPendingScrollY was mLastTouchY - eventY, subtracting it sets
            // mLastTouchY to the latest eventY. For example, last 500 and pending 40 give 460.
            if (!getMNestedScrollingEnabled()) {
                setMNestedScrollingEnabled(true);
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                mLastTouchY = mLastTouchY - mPendingScrollY;
            }
        }
    }

    private boolean handleAppBarTouch(AppBarLayout mAppBar,
                                      boolean toBottom, MotionEvent event) {
        // For a 112 px app bar the threshold is 56. An upward drag of 60 flings toward the bottom,
        // a downward drag of 60 flings the other way, and 40 does neither.
        int distance = mAppBar.getHeight() / 2;
        if (mPendingScrollY > distance) {
            setMNestedScrollingEnabled(true);
            startNestedFling(true);
        } else if (-mPendingScrollY > distance) {
            setMNestedScrollingEnabled(true);
            startNestedFling(false);
        }
        boolean result = super.onTouchEvent(event);
        // Ends the nested scroll after the release is delivered, so the next gesture starts clean.
        stopNestedScroll();
        return result;
    }

    private boolean handleNestedTouch(int eventY, MotionEvent event, boolean toBottom) {
        // The parent may take part of the drag first. If it takes 30 of a 40 px drag, 10 is left
        // for the page. mLastTouchY moves only when the parent reports this, so otherwise the next
        // delta is measured from the older point.
        if (dispatchNestedPreScroll(0, mPendingScrollY, mNestedScrollConsumed, mNestedScrollOffset)) {
            mPendingScrollY -= mNestedScrollConsumed[1];
            mLastTouchY = eventY - mNestedScrollOffset[1];
            // Shifting the event by the parent's offset keeps the page from seeing motion the
            // parent already applied. mScrollOffsetY carries that shift into later events.
            event.offsetLocation(0, -mNestedScrollOffset[1]);
            mScrollOffsetY += mNestedScrollOffset[1];
        }
        boolean result = super.onTouchEvent(event);

        // Reports to the parent whatever this view's own scroll left over, then reverses the
        // location shift for any further parent offset.
        if (dispatchNestedScroll(0, mNestedScrollOffset[1], 0, mPendingScrollY, mNestedScrollOffset)) {
            event.offsetLocation(0, mNestedScrollOffset[1]);
            mScrollOffsetY += mNestedScrollOffset[1];
            mLastTouchY -= mNestedScrollOffset[1];
        }
        return result;
    }

    public void startNestedFling(boolean toBottom) {
        // Does nothing unless nested scrolling was enabled, which handleAppBarTouch does before
        // calling this.
        if (getMNestedScrollingEnabled()) {
            startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
            if (toBottom) {
                // Steps in 10 px increments. Each step the parent accepts schedules the next via
                // postScrollDelayed, so the fling repeats until the parent stops consuming or
                // nested scrolling is turned off.
                if (dispatchNestedPreScroll(0, 10, mNestedScrollConsumed,
                        mNestedScrollOffset)) {
                    postScrollDelayed(10, true);
                }
            } else {
                if (dispatchNestedPreScroll(0, -10, mNestedScrollConsumed,
                        mNestedScrollOffset)) {
                    postScrollDelayed(0, false);
                }
            }
        }
    }

    public void setMNestedScrollingEnabled(boolean enabled) {
        mNestedScrollingEnabled = enabled;
    }

    public boolean getMNestedScrollingEnabled() {
        return mNestedScrollingEnabled;
    }

    private static void dispatchDelayedScroll(WebSdkWebView view) {
        view.dispatchNestedScroll(0, view.mNestedScrollOffset[1],
                0, 10, view.mNestedScrollOffset);
        // Re-enters startNestedFling, which keeps the 10 px step loop going toward the bottom.
        view.startNestedFling(true);
    }

    public void postScrollDelayed(int delayedScrollY, boolean toBottom) {
        WebSdkWebView view = this;
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread. The delay is fixed at 1 ms.
        new Handler().postDelayed(() -> {
            if (toBottom) {
                dispatchDelayedScroll(view);
            } else {
                // Mirrors dispatchDelayedScroll with -10 so the upward fling loop continues.
                view.dispatchNestedScroll(0, view.mNestedScrollOffset[1],
                        0, -10, view.mNestedScrollOffset);
                view.startNestedFling(false);
            }
        }, 1L);
    }

    @Override
    public boolean onTouchWithAppBar(MotionEvent eventForWebSdkWebView, AppBarLayout mAppBar) {
        boolean returnValue = false;
        if (DeviceConfigUtil.usesDefaultScrolling(getResources().getConfiguration())) {
            returnValue = super.onTouchEvent(eventForWebSdkWebView);
        } else {
            // Works on a copy so offsetLocation never alters the caller's event. The copy is
            // recycled at the end, and the original is left to its owner.
            MotionEvent event = MotionEvent.obtain(eventForWebSdkWebView);
            final int action = p_2.a(event);

            if (action == MotionEvent.ACTION_DOWN) {
                // A new gesture starts with no accumulated parent offset.
                mScrollOffsetY = 0;
            }

            final int eventY = (int) event.getY();
            event.offsetLocation(0, mScrollOffsetY);
            // Positive when the finger moves up. A last Y of 500 and a current Y of 460 give 40.
            mPendingScrollY = mLastTouchY - eventY;

            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    returnValue = handleNestedTouch(eventY, event, false);
                    break;
                case MotionEvent.ACTION_DOWN:
                    returnValue = super.onTouchEvent(event);
                    // mPendingScrollY above was computed from the previous gesture's value, so
                    // this resets the baseline. Clearing the flag lets onScrollChanged start
                    // nested scrolling again.
                    mLastTouchY = eventY;
                    setMNestedScrollingEnabled(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    returnValue = super.onTouchEvent(event);
                    stopNestedScroll();
                    break;
                case MotionEvent.ACTION_UP:
                    returnValue = handleAppBarTouch(mAppBar, false, event);
                    break;
            }

            // If the nested path did not consume the event, the untouched original is given to the
            // WebView as a fallback.
            if (!returnValue) {
                returnValue = super.onTouchEvent(eventForWebSdkWebView);
            }
            event.recycle();
        }
        return returnValue;
    }
}
