/*
 * A WebView subclass that sets up scripting, zoom, caching and cookies, and routes loads through a
 * proxy URL when the proxy setting, the URL and the network allow it. It strips that proxying back
 * out of the URL, original URL and title it reports. Back and forward checks and navigation skip
 * history entries whose URLs fail UrlUtils tests. It also acts as a nested-scrolling child.
 * handleNestedTouch receives touch events together with the app bar and offers each move to the
 * parent before and after the web view scrolls. On release it auto-scrolls in 10 px steps when the
 * last move exceeds half the app bar's height. The touch fields are shared by handleNestedTouch,
 * onScrollChanged and autoScroll.
 */
package com.lanrilor.browser.ui.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import com.google.android.material.appbar.AppBarLayout;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lanrilor.browser.AWBrowserConstants;
import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.config.ConfigurationManager;
import app.browser.controller.AppConfig;
import app.util.Logger2;
import com.lanrilor.browser.util.NetworkUtils;
import com.lanrilor.browser.util.UrlUtils;
import com.lanrilor.proxy.settings.ProxySettings;
import com.lanrilor.util.UrlHelper;

public class AWWebView extends com.lanrilor.gateway.clients.AWWebView implements NestedScrollingChild {
    /**
     * These are reused out-arrays for the nested-scroll helper. offsetInWindow[1] receives how far
     * this view moved in its window, and consumed[1] receives how much of a vertical delta the
     * parent took.
     */
    final int offsetInWindow[] = new int[2];
    private final int consumed[] = new int[2];
    private String lastLoadedUrl;
    private String lastTitle;
    private ConfigurationManager config = ConfigurationManager.getInstance();
    /**
     * scrollStarted is cleared on ACTION_DOWN and set by the first scroll change or a qualifying
     * release. autoScroll does nothing while it is false.
     */
    private boolean scrollStarted = false;
    /**
     * lastTouchY is the reference y, adjusted for parent movement. touchDeltaY = lastTouchY - y,
     * which is positive when the finger moves up. nestedOffsetY is the total parent shift applied
     * to events in the current gesture.
     */
    private int lastTouchY, touchDeltaY, nestedOffsetY;
    private NestedScrollingChildHelper nestedScrollHelper;
    private static String logTag = AWWebView.class.getSimpleName();

    public AWWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureWebView();
        // Every constructor creates the helper before setNestedScrollingEnabled, because that
        // method and the other nested-scroll methods delegate to it.
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public AWWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        configureWebView();
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public AWWebView(final Context context) {
        super(context);
        configureWebView();
        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * Configure the webview.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void configureWebView() {
        setFocusable(true);
        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        /*
         * web cache conf
         */
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        settings.setAppCachePath(LanriLorBrowserApp.getInstance().getApplicationContext().getCacheDir().getPath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // get DatabasePath
        settings.setDatabaseEnabled(true);
        String databasePath = LanriLorBrowserApp.getInstance().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databasePath);

        // As well as calling setUserAgentSuffix, the version suffix is appended to the platform
        // user agent. The combined string is stored in AWBrowserConstants for other code and
        // applied to these settings.
        setUserAgentSuffix(AWBrowserConstants.getAppVersionSuffix());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, WebView blocks third-party cookies by default, so they are enabled
            // explicitly for this view.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Compatibility mode lets an HTTPS page load some insecure content, such as images,
            // that the strict mode would block.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        String userAgent = settings.getUserAgentString() + AWBrowserConstants.getAppVersionSuffix();
        AWBrowserConstants.setUserAgent(userAgent);

        settings.setUserAgentString(userAgent);
        requestFocus(View.FOCUS_DOWN);
        setLongPressListener(this);

        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setLongPressListener(AWWebView view) {
        // Handle long press event.
        view.setOnLongClickListener(new LongPressListener(this));
    }

    @Override
    public void loadUrl(final String url) {
        // The URL is rewritten to its proxy form only when three conditions all hold: the proxy
        // setting is on, UrlHelper says the URL should be proxied, and a proxy is available.
        // Otherwise it loads unchanged. getUrl, getOriginalUrl and getTitle reverse the rewrite
        // for callers.
        super.loadUrl(ProxySettings.isProxyEnabled(getContext()) && UrlHelper.shouldProxy(url) && NetworkUtils.isProxyAvailable()
                ? UrlHelper.toProxyUrl(url) : url);
    }

    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Handle webview visibility.
        if (visibility == View.GONE) {
            // Becoming GONE pauses the web view and becoming VISIBLE resumes it. Both calls go
            // through reflection, and any failure is ignored. INVISIBLE changes neither state.
            try {
                WebView.class
                        .getMethod("onPause")
                        .invoke(this);
            } catch (final Exception ignored) {
                //do nothing.
            }
        } else if (visibility == View.VISIBLE) {
            try {
                WebView.class
                        .getMethod("onResume")
                        .invoke(this);
            } catch (final Exception ignored) {
                //do nothing.
            }
        }
    }

    @Override
    public void reload() {
        // After starting the reload, the view zooms out one step and jumps to the top-left.
        super.reload();
        zoomOut();
        scrollTo(0, 0);
    }

    public String getLastLoadedUrl() {
        return this.lastLoadedUrl;
    }

    public void setLastLoadedUrl(final String lastLoadedUrl) {
        this.lastLoadedUrl = lastLoadedUrl;
    }

    public String getLastTitle() {
        return this.lastTitle;
    }

    public void setLastTitle(final String lastTitle) {
        this.lastTitle = lastTitle;
    }

    @Override
    public boolean canGoBack() {
        WebBackForwardList web;
        try {
            web = this.copyBackForwardList();
        } catch (Exception e) {
            Logger2.error(logTag, "Exception while getting the backForwardList:" + e);
            return false;
        }
        // Scans backward from the entry before the current one until a URL passes isValidUrl. For
        // example, at current index 3, with entry 2 failing and entry 1 passing, it returns true.
        // It returns false when no earlier entry passes, or when copying the history throws.
        int currentIndex = web.getCurrentIndex() - 1;
        if (currentIndex >= 0) {
            String url = web.getItemAtIndex(currentIndex).getUrl();
            while (!UrlUtils.isValidUrl(url)) {
                currentIndex--;
                if (currentIndex < 0)
                    return false;
                url = web.getItemAtIndex(currentIndex).getUrl();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean canGoForward() {
        WebBackForwardList web = this.copyBackForwardList();
        // Mirrors canGoBack, scanning forward from the entry after the current one and returning
        // true at the first URL that passes isValidUrl.
        int currentIndex = web.getCurrentIndex() + 1;
        if (currentIndex < web.getSize()) {
            String url = web.getItemAtIndex(currentIndex).getUrl();
            while (!UrlUtils.isValidUrl(url)) {
                currentIndex++;
                if (currentIndex >= web.getSize())
                    return false;
                url = web.getItemAtIndex(currentIndex).getUrl();
            }
            return true;
        }
        return false;
    }

    @Override
    public void goBack() {
        // Does nothing unless an earlier entry passing isBrowsableUrl exists. The jump is relative, so going
        // from current index 3 to index 1 calls goBackOrForward(-2).
        WebBackForwardList web = this.copyBackForwardList();
        if (web != null) {
            int currentIndex = web.getCurrentIndex() - 1;
            if (currentIndex < 0)
                return;
            String url = web.getItemAtIndex(currentIndex).getUrl();
            while (!UrlUtils.isBrowsableUrl(url)) {
                currentIndex--;
                if (currentIndex < 0)
                    return;
                url = web.getItemAtIndex(currentIndex).getUrl();
            }
            goBackOrForward(currentIndex - web.getCurrentIndex());
        }
    }

    @Override
    public void goForward() {
        WebBackForwardList web = this.copyBackForwardList();
        if (web != null) {
            // Jumps to the nearest later entry that passes isBrowsableUrl. The offset is positive:
            // moving from current index 1 to index 3 calls goBackOrForward(2). At the end of the
            // history it returns without navigating.
            int currentIndex = web.getCurrentIndex() + 1;
            if (currentIndex >= web.getSize())
                return;
            String url = web.getItemAtIndex(currentIndex).getUrl();
            while (!UrlUtils.isBrowsableUrl(url)) {
                currentIndex++;
                if (currentIndex >= web.getSize())
                    return;
                url = web.getItemAtIndex(currentIndex).getUrl();
            }
            goBackOrForward(currentIndex - web.getCurrentIndex());
        }
    }

    /**
     * Get the URL of webView. If proxy is enabled in browser, convert the proxied URL
     * back before returning it.
     *
     * @return current webView URL
     */
    @Override
    public String getUrl() {
        String url;
        if (!ProxySettings.isProxyEnabled(getContext())) {
            url = super.getUrl();
        } else {
            url = super.getUrl();
            // With the proxy on, a null URL is returned as an empty string before any stripping is
            // attempted.
            url = url == null ? "" : UrlHelper.stripProxyUrl(url);
        }
        return url;
    }

    /**
     * Get the title of webView. If proxy is enabled in browser, remove the ".nonfqdn"
     * suffix from the title.
     *
     * @return webView title
     */
    @Override
    public String getTitle() {
        String title;
        if (!ProxySettings.isProxyEnabled(getContext())) {
            title = super.getTitle();
        } else {
            title = super.getTitle();
            title = title == null ? "" : title.replace(".nonfqdn", "");
        }
        return title;
    }

    @Override
    public String getOriginalUrl() {
        return !ProxySettings.isProxyEnabled(getContext()) ? super.getOriginalUrl() : UrlHelper.stripProxyUrl(super.getOriginalUrl());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // clampedY means vertical scrolling reached an edge. AppConfig is told of that,
        // never told it is cleared here.
        if (clampedY) {
            AppConfig.getInstance().setOverScrolledAtTop(true);
        }

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Called when the scroll position of this view changes. Subclasses should use
     * this method to respond to the scroll.
     *
     * @param l    Current horizontal scroll origin.
     * @param t    Current vertical scroll origin.
     * @param oldl Previous horizontal scroll origin.
     * @param oldt Previous vertical scroll origin.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!scrollStarted) {
            // Start the nested scroll once when scrolling begins.
            scrollStarted = true;
            startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
            // When nothing has adjusted them since they were computed, lastTouchY - touchDeltaY
            // equals the latest touch y. For example, lastTouchY 500 with a touch at 480 gives
            // touchDeltaY 20, and lastTouchY becomes 480.
            lastTouchY -= touchDeltaY;
        }
    }

    /**
     * Asks the nested-scroll parent to pre-scroll 10 px (down) or -10 px (up). It reschedules
     * itself after 1 ms for as long as the parent reports consuming part of the delta. It stops
     * once nothing is consumed or scrollStarted is false. new Handler() binds to the calling
     * thread's looper, so this must run on a looper thread such as the UI thread.
     */
    public void autoScroll(boolean down) {
        if (scrollStarted) {
            startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
            if (down) {
                if (dispatchNestedPreScroll(0, 10, consumed, offsetInWindow)) {
                    new Handler().postDelayed(() -> autoScroll(true), 1);
                }
            } else {
                if (dispatchNestedPreScroll(0, -10, consumed, offsetInWindow)) {
                    new Handler().postDelayed(() -> autoScroll(false), 1);
                }
            }
        }
    }

    public boolean handleNestedTouch(final MotionEvent dispatchEv, final AppBarLayout appbar) {
        // Works on a copy of the event, recycled at the end, so the caller's event is never
        // shifted. The copy is offset by nestedOffsetY so the web view sees coordinates as if the
        // parent had not moved it.
        MotionEvent event = MotionEvent.obtain(dispatchEv);
        boolean returnEvent=false;
        final int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN)
            // Reset the nested offset at the start of each gesture.
            nestedOffsetY = 0;
        int y = (int) event.getY();
        event.offsetLocation(0, nestedOffsetY);
        // touchDeltaY is positive when the finger moves up: lastTouchY 500 and y 470 give 30.
        touchDeltaY = lastTouchY - y;

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The parent may take part of the move first. The remainder stays in touchDeltaY,
                // and the event and lastTouchY are corrected by how far this view moved. After the
                // web view handles the event, the remainder is offered again as unconsumed scroll.
                if (dispatchNestedPreScroll(0, touchDeltaY, consumed, offsetInWindow)) {
                    touchDeltaY -= consumed[1];
                    lastTouchY = y-offsetInWindow[1];
                    event.offsetLocation(0, -offsetInWindow[1]);
                    nestedOffsetY += offsetInWindow[1];
                }
                returnEvent= super.onTouchEvent(event);
                if (dispatchNestedScroll(0, offsetInWindow[1], 0, touchDeltaY, offsetInWindow)) {
                    event.offsetLocation(0, offsetInWindow[1]);
                    nestedOffsetY += offsetInWindow[1];
                    lastTouchY -= offsetInWindow[1];
                }

                break;
            case MotionEvent.ACTION_DOWN:
                returnEvent= super.onTouchEvent(event);
                // Clearing scrollStarted on touch down lets onScrollChanged start a fresh nested
                // scroll for this gesture.
                lastTouchY = (int) y;
                scrollStarted = false;
                break;
            case MotionEvent.ACTION_UP:
                // Auto-scroll when the move exceeds half the app bar height
                int appBarHeight = appbar.getHeight();
                // touchDeltaY was recomputed from the release point against lastTouchY. With a 168
                // px app bar the threshold is 84: a delta of 90 auto-scrolls down, -90
                // auto-scrolls up, and anything in between does neither.
                if (touchDeltaY > appBarHeight / 2) {
                    scrollStarted = true;
                    autoScroll(true);
                    returnEvent= super.onTouchEvent(event);
                    stopNestedScroll();
                    break;
                } else if (-touchDeltaY> appBarHeight / 2) {
                    scrollStarted = true;
                    autoScroll(false);
                }
                returnEvent= super.onTouchEvent(event);
                stopNestedScroll();
                break;

            case MotionEvent.ACTION_CANCEL:
                returnEvent= super.onTouchEvent(event);
                stopNestedScroll();
                break;
            default:
        }
        // When no branch reported the shifted copy as handled, including any action not listed
        // above, the original unshifted event is passed to the web view instead.
        boolean handled = !returnEvent ? super.onTouchEvent(dispatchEv) : returnEvent;
        event.recycle();
        return handled;
    }


    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // This and all the NestedScrollingChild methods below delegate to the helper, which
        // remembers the parent found by startNestedScroll until stopNestedScroll.
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

}
