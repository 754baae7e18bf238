package app.browser.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrilor.browser.BaseBrowserActivity;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.ui.BaseActivity;
import com.lanrilor.qrcode.ui.QRCodeScannerActivity;
import com.lanrilor.sdk.certificate.CertificateFetchResult;

import app.browser.BrowserView;
import app.browser.settings.PreferenceSetting;
import app.browser.util.BrowserUtils;
import app.settings.TabManager;
import app.state.AppState;
import browser.webview.WebViewFactory;
import screenshot.TooltipCallback;
import com.lanrilor.browser.ui.fullscreenflowcontroller.FullscreenFlowController;

/**
 * The browser's central controller: a singleton between the browser activity (its TabListener),
 * the open tabs of TabManager and the settings of ConfigurationManager. The activity attaches
 * itself and its web view container; until then the calls that need a screen do nothing.
 */
public class AppConfig {
    /** The request code BaseBrowserActivity.onActivityResult reads the scan result under. */
    private static final int SCAN_REQUEST = 1153;
    private static AppConfig instance;

    TooltipCallback tooltipCallback;
    private final ConfigurationManager config = ConfigurationManager.getInstance();
    private TabListener tabListener;
    private ViewGroup webViewContainer;
    private BrowserView activeTab;
    private boolean fullscreen;
    private boolean fullScreenVideo;
    private boolean overScrolledAtTop;
    private boolean sessionActive = true;
    private boolean sslCheckEnabled = true;
    private boolean restrictedMode;
    private boolean landingShown;
    private boolean findActive;
    private int updateDepth;
    private int lastTabPosition;
    private String findQuery;
    private String pendingUrl;

    /** Called back by the browser activity for the tab and URL-bar events the controller raises. */
    public interface TabListener {
        void onModeChanged(Boolean given);
        void onUrlSelected(String url);
        void onClearFindMatches();
        void onFullscreenFlowChanged(FullscreenFlowController controller);
        void onReloadRequested();
        void onAlternateUrlAvailable(String alternateURL);
        void onPageLoadFinished();
        void onPageLoadStarted();
        void onFindInPageClosed();
        void onProgressChanged(int newProgress, boolean isOnLoading);
        void onFindMatchesReset();
        void onEditBookmarkRequested(String url, String title);
        void onSuggestionSelected(String url);
        void onUserUrlChanged(String url);
        void onTabSwitched(int previousTab, int currentTab);
        void onUrlBarDismissed();
        void removeView();
        void showUnknownErrorDialog();
        void loadFilteredUrl(String url, String filteredUrl);
        void refreshCurrentTab();
        void focusWebView();
        void handleBack();
        void hideUrlKeyboard();
        void showToast(String message, int length);
        void showLandingPage();
        void updateUrlBarText(String url);
        void setSwipeRefreshEnabled(boolean given);
        void clearUrlBarFocus();
        void updateCertificateIcon(int certStatus);
        void showRestartDialog(boolean retry);
        void showExitFullscreenIfNeeded();
        void onCloseFullScreen(View from);
        void onShowFullScreen(View view);
        void showToastMessage(int messageRes);
        void attachTab(BrowserView newTab);
        void hideWebViewKeyboard();
        void showUnsecureWarning();
    }

    private AppConfig() {
        if (AppState.getInstance().getSettings() != null) {
            AppState.getInstance().getSettings().injectTabsTarget(this);
        }
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private TabManager tabs() {
        return TabManager.getInstance();
    }

    private BrowserView current() {
        return tabs().getCurrentTab();
    }

    /** The current tab's WebView; the tab classes' own members carry other names than their work. */
    private android.webkit.WebView webView() {
        BrowserView tab = current();
        return tab != null && tab.getWebView() instanceof android.webkit.WebView ? (android.webkit.WebView) tab.getWebView() : null;
    }

    /** loadUrl keeps the URL and title on the tab; setStatusText loads it in the tab's WebView. */
    private static void load(BrowserView tab, String url) {
        tab.loadUrl(url);
        tab.setStatusText(url);
    }

    /** The browser screen (phone or tablet) that the controller updates, or null. */
    private BaseBrowserActivity browserActivity() {
        return activity() instanceof BaseBrowserActivity ? (BaseBrowserActivity) activity() : null;
    }

    private Activity activity() {
        return tabListener instanceof Activity ? (Activity) tabListener : null;
    }

    // ---- the activity and its views

    public void setTabListener(TabListener listener) {
        this.tabListener = listener;
        // The browser screen is also the tab list's listener (onTabChanged); nothing else registers it.
        if (listener instanceof TabManager.TabTabListener) {
            tabs().setListener((TabManager.TabTabListener) listener);
        }
    }

    public void attachWebViewContainer(ViewGroup container) {
        this.webViewContainer = container;
    }

    /** The screen factory builds new tabs for the attached browser activity. */
    public Activity getTabMode() {
        return activity();
    }

    /**
     * A new tab for the activity with its WebView (the factory's, held by the tab) and the page and
     * chrome clients.
     */
    public BrowserView newTab(Activity activity) {
        BrowserView tab = factory.ScreenFactoryHolder.instance.createScreen(activity);
        android.webkit.WebView view = WebViewFactory.INSTANCE.createWebView(activity, tab);
        tab.addWebView(view);
        if (activity instanceof BaseActivity) {
            view.setWebChromeClient(WebViewFactory.INSTANCE.createWebChromeClient((BaseActivity) activity, tab));
        }
        tab.setWebClient(createWebClient(tab));
        return tab;
    }

    public WebViewClient createWebClient(BrowserView tab) {
        return WebViewFactory.INSTANCE.createWebViewClient((AppCompatActivity) activity(), tab);
    }

    public void removeWebView() {
        if (tabListener != null) {
            tabListener.removeView();
        }
    }

    public void addWebView(BrowserView tab) {
        if (tabListener == null || tab == null || tab.getWebView() == null) {
            return;
        }
        View view = tab.getWebView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        tabListener.attachTab(tab);
    }

    public void setActiveTab(BrowserView tab) {
        this.activeTab = tab;
        lastTabPosition = Math.max(tabs().indexOfTab(tab), 0);
        if (browserActivity() != null && tab != null) {
            browserActivity().onTabAttached(tab);
        }
    }

    public void prepareTabView(View view, boolean landing) {
        landingShown = landing;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (webViewContainer != null) {
            webViewContainer.setVisibility(landing ? View.GONE : View.VISIBLE);
        }
    }

    public void setTabSwitcherVisible(boolean visible) {
        if (!visible && webViewContainer != null) {
            webViewContainer.setVisibility(View.VISIBLE);
        }
    }

    public void setViewMode(int viewMode) {
        if (tabListener != null) {
            tabListener.onModeChanged(viewMode != config.getDefaultViewMode());
        }
    }

    public void updateUrlBar(String url, BrowserView tab, boolean userEdited) {
        if (tabListener != null && tab == current()) {
            tabListener.onUserUrlChanged(url);
        }
    }

    public void showDomainUrl(String domainUrl, BrowserView tab) {
        updateUrlBar(domainUrl, tab, false);
    }

    public void updateHost(String host, BrowserView tab) {
        if (tabListener != null && tab == current() && TextUtils.isEmpty(host)) {
            tabListener.onUserUrlChanged("about:blank");
        }
    }

    public void updateProgress(int progress, boolean loading) {
        if (tabListener != null) {
            tabListener.onProgressChanged(progress, loading);
        }
    }

    public void updateSecurityIndicator(BrowserView tab, int certLevel) {
        if (tab == current() && tabListener != null) {
            tabListener.updateCertificateIcon(certLevel);
        }
    }

    public void updateCertLevel(BrowserView tab, int certLevel) {
        updateSecurityIndicator(tab, certLevel);
    }

    public void refreshTabCount() {
        updateTabCount();
    }

    public void updateTabCount() {
        if (browserActivity() != null) {
            browserActivity().onNavProgress(tabs().getTabCount());
        }
    }

    public void onTabRemoved(int removedIndex, int newIndex) {
        if (tabListener != null) {
            tabListener.onTabSwitched(removedIndex, newIndex);
        }
    }

    public void showNewTabPage() {
        landingShown = true;
        if (tabListener != null) {
            tabListener.showLandingPage();
        }
    }

    public void closeLanding() {
        landingShown = false;
        if (webViewContainer != null) {
            webViewContainer.setVisibility(View.VISIBLE);
        }
        if (tabListener != null) {
            tabListener.onUrlBarDismissed();
        }
    }

    public void onLandingResumed() {
        landingShown = true;
    }

    public void storeBookmarkBrowseInfo() {
        BrowserUtils.saveTabUrls();
        BrowserUtils.saveTabTitles();
    }

    public void hideToolbar() {
        if (current() != null) {
            current().hideToolbar();
        }
    }

    public void showToolbar() {
        if (current() != null) {
            current().showToolbar();
        }
    }

    public void hideBottomNav() {
        if (browserActivity() != null) {
            browserActivity().onHideBottomNav();
        }
    }

    public void showBottomNav() {
        if (browserActivity() != null) {
            browserActivity().onShowBottomNav();
        }
    }

    public void clearToolbarState(String url, String title) {
        if (tabListener != null) {
            tabListener.onUrlBarDismissed();
        }
        if (browserActivity() != null) {
            browserActivity().resetUrlBar();
        }
    }

    /** The tunnel indicator sits in the URL bar's compact form (setUrlBarCompact). */
    public void setSecurityIconVisible(boolean visible) {
        if (browserActivity() != null) {
            browserActivity().setUrlBarCompact(visible);
        }
    }

    public void setSecurityWarningShown(boolean shown) {
        setSecurityIconVisible(shown);
    }

    public void setTunnelIndicatorVisible(boolean visible) {
        setSecurityIconVisible(visible);
    }

    public void setTunnelIndicatorShown(boolean shown) {
        setSecurityIconVisible(shown);
    }

    public void showSecurityWarning(BrowserView tab) {
        showCertificateInfo(tab);
    }

    public void showCertificateInfo(BrowserView tab) {
        if (tab != null && browserActivity() != null) {
            browserActivity().onCertificateReceived(tab.getWebCertificate());
        }
    }

    public void showMessage(String message, int duration) {
        if (tabListener != null) {
            tabListener.showToast(message, duration);
        }
    }

    public void showErrorPage() {
        if (current() != null) {
            current().setStatusText("data:text/html," + BrowserUtils.getBlockedPageHtml());
        }
    }

    public void showScepDetails() {
        showMessage(config.getCertificateIssuer(), 1);
    }

    public void handleCertificateResult(CertificateFetchResult result, RelativeLayout scepBanner) {
        if (scepBanner != null) {
            scepBanner.setVisibility(result.getStatus() == CertificateFetchResult.Status.SUCCESS ? View.GONE : View.VISIBLE);
        }
    }

    // ---- state

    public boolean isReady() {
        return config.isReady();
    }

    public boolean isMigrationComplete() {
        return config.isReady();
    }

    public boolean isLockdownActive() {
        return config.isKioskMode() && !config.isMultiTabKiosk() && BrowserUtils.isSingleAppModeEnabled();
    }

    public boolean isSessionActive() {
        return sessionActive;
    }

    public boolean canHandleUserAction() {
        return isReady() && current() != null;
    }

    public boolean canNavigate() {
        return canHandleUserAction() && !(webView() != null && webView().getProgress() < 100);
    }

    public int getCurrentTabPosition() {
        return tabs().indexOfTab(current());
    }

    public int getLastTabPosition() {
        return lastTabPosition;
    }

    public void setSelection(int start, int end) {
        lastTabPosition = start;
    }

    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        if (updateDepth > 0 && --updateDepth == 0) {
            refreshConfiguration();
        }
    }

    public void refresh() {
        refreshConfiguration();
    }

    public void reloadConfig() {
        refreshConfiguration();
    }

    public void refreshSettings() {
        refreshConfiguration();
    }

    /** Settings changed: the cookie policy and the tabs' desktop user agent follow them. */
    public void refreshConfiguration() {
        if (updateDepth > 0) {
            return;
        }
        BrowserUtils.applyCookiePolicy();
        tabs().applyUserAgent(config.isRequestDesktopSite());
    }

    public void setSslCheckEnabled(boolean enabled) {
        sslCheckEnabled = enabled;
    }

    public void updateWebSdkState(boolean enabled, boolean reload) {
        if (reload) {
            refreshActiveTab();
        }
    }

    // ---- navigation

    public void loadUrl(String url) {
        closeLanding();
        if (current() == null) {
            pendingUrl = url;
            return;
        }
        load(current(), url);
    }

    public void openUrl(String url) {
        loadUrl(url);
    }

    public void openUrl(String url, boolean background) {
        openNewTab(url, background, null, false);
    }

    public void openUrl(String url, BrowserView tab, boolean newTab) {
        if (newTab || tab == null) {
            openNewTab(url, false, null, false);
        } else {
            closeLanding();
            load(tab, url);
        }
    }

    public void loadUrlWithOptions(String url, BrowserView parent, boolean newTab) {
        openUrl(url, parent == null ? current() : parent, newTab);
    }

    public void loadBookmarkUrl(String url) {
        loadUrl(url);
    }

    public void navigateTo(String url) {
        navigateTo(url, false);
    }

    public void navigateTo(String url, boolean newTab) {
        openUrl(url, current(), newTab);
    }

    public void navigateToHost(String host) {
        loadUrl(host.contains("://") ? host : "https://" + host);
    }

    /** Text that is no URL is searched for. */
    public void loadUrlOrSearch(String text) {
        String trimmed = text == null ? "" : text.trim();
        if (trimmed.isEmpty()) {
            return;
        }
        if (trimmed.contains("://") || (!trimmed.contains(" ") && trimmed.contains("."))) {
            navigateToHost(trimmed);
        } else {
            performSearch(trimmed);
        }
    }

    public void performSearch(String query) {
        loadUrl(PreferenceSetting.SearchEngineUrlSetting.INSTANCE.getValue() + android.net.Uri.encode(query));
    }

    public void dismissSearch() {
        if (tabListener != null) {
            tabListener.onUrlBarDismissed();
        }
    }

    public void loadHomePage() {
        String home = config.isKioskMode() ? config.getKioskHomeUrl() : config.getRestrictedHomeUrl();
        loadUrl(TextUtils.isEmpty(home) ? "about:blank" : home);
    }

    public void goHome() {
        loadHomePage();
    }

    public void returnToHome() {
        BrowserUtils.resetToHome(config.getSecurityMode());
    }

    public void onHomeLongPressed() {
        returnToHome();
    }

    public void goBack() {
        if (webView() != null) {
            webView().goBack();
        }
    }

    public void goForward() {
        if (webView() != null) {
            webView().goForward();
        }
    }

    /** Back closes find-in-page first, then goes back in the tab. */
    public void handleBackPress() {
        if (findActive) {
            findActive = false;
            if (tabListener != null) {
                tabListener.onFindInPageClosed();
            }
        } else if (current() != null && current().getWebView() instanceof android.webkit.WebView
                && ((android.webkit.WebView) current().getWebView()).canGoBack()) {
            goBack();
        } else if (activity() != null && !isLockdownActive()) {
            activity().finish();
        }
    }

    public void handleBackPressed() {
        handleBackPress();
    }

    public void handleDismiss() {
        dismissSearch();
    }

    public void reload() {
        if (webView() != null) {
            webView().reload();
        }
    }

    public void refreshPage(boolean force) {
        reload();
    }

    public void refreshActiveTab() {
        reload();
    }

    public void stopLoading() {
        if (webView() != null) {
            webView().stopLoading();
        }
    }

    public void reloadOrStop() {
        // A page is still loading while its WebView's progress is below 100 (as the screens' refresh buttons read it).
        if (webView() != null && webView().getProgress() < 100) {
            stopLoading();
        } else {
            reload();
        }
    }

    public void resetPageState() {
        clearFindResults();
    }

    public void resetNavigation() {
        if (webView() != null) {
            webView().clearHistory();
        }
    }

    // ---- tabs

    public void openNewTab(String url, boolean background, BrowserView parent, boolean incognito) {
        Activity activity = activity();
        if (activity == null) {
            pendingUrl = url;
            return;
        }
        BrowserView previous = current();
        captureCurrentTab();
        BrowserView tab = newTab(activity);
        tab.setParentTab(parent);
        tabs().addTab(tab, true);
        if (background && previous != null) {
            tabs().swapToTab(tabs().indexOfTab(previous));
        }
        if (!TextUtils.isEmpty(url) && !"about:blank".equals(url)) {
            load(tab, url);
        } else {
            showNewTabPage();
        }
        updateTabCount();
    }

    public void openInNewTab(String url, boolean background) {
        openNewTab(url, background, current(), false);
    }

    public void openTab(BrowserView tab, BrowserView parent, String title, String url, java.util.Map<String, String> headers,
                        boolean background, boolean incognito, boolean fromIntent, byte[] postData) {
        loadTab(tab, parent, title, url, headers, background, incognito, fromIntent, postData);
    }

    /** Loads a tab's deferred URL and makes it current. */
    public void loadTab(BrowserView tab, BrowserView parent, String title, String url, java.util.Map<String, String> headers,
                        boolean background, boolean incognito, boolean fromIntent, byte[] postData) {
        int index = tabs().indexOfTab(tab);
        if (index >= 0 && !background) {
            tabs().swapToTab(index);
        }
        tab.clearPendingLoad();
        load(tab, TextUtils.isEmpty(url) ? "about:blank" : url);
    }

    /** The tab grid shows a screenshot of each tab, taken as the user leaves it. */
    private void captureCurrentTab() {
        if (tooltipCallback != null) {
            BrowserUtils.handleCurrentTabAction(null, false, tooltipCallback);
        }
    }

    public void switchToTab(int position, boolean fromUser) {
        captureCurrentTab();
        int previous = getCurrentTabPosition();
        if (tabs().swapToTab(position) && tabListener != null) {
            tabListener.onTabSwitched(previous, position);
        }
    }

    public void loadWebViewWithoutParentTab(Context context) {
        config.setLoadWebViewWithoutParentTab(true);
        openNewTab(pendingUrl, false, null, false);
    }

    public void handlePendingActions() {
        if (pendingUrl != null) {
            String url = pendingUrl;
            pendingUrl = null;
            if (current() == null) {
                openNewTab(url, false, null, false);
            } else {
                loadUrl(url);
            }
        }
    }

    public void resumeActiveTab() {
        if (webView() != null) {
            webView().onResume();
        }
    }

    public void resumeCurrentTab() {
        resumeActiveTab();
    }

    public void onResume() {
        sessionActive = true;
        resumeActiveTab();
        handlePendingActions();
    }

    public void onPause() {
        captureCurrentTab();
        if (webView() != null) {
            webView().onPause();
        }
        BrowserUtils.saveSessionState();
    }

    public void saveState(Bundle outState) {
        outState.putInt("TABPOSITION", getCurrentTabPosition());
        outState.putString("url", current() == null ? null : current().getUrl());
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            lastTabPosition = savedInstanceState.getInt("TABPOSITION", 0);
            String url = savedInstanceState.getString("url");
            if (url != null && current() == null) {
                pendingUrl = url;
            }
        }
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
    }

    public void handleIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            pendingUrl = intent.getDataString();
            if (current() != null) {
                handlePendingActions();
            }
        }
    }

    public void handleNewIntent(Intent intent) {
        handleIntent(intent);
    }

    public void onDestroyed() {
        BrowserUtils.saveSessionState();
        tabListener = null;
        webViewContainer = null;
    }

    public void restart(boolean redirect, boolean clearTabs) {
        restartBrowser(redirect, clearTabs);
    }

    /** Rebuilds the tabs; clearTabs drops them all, redirect loads the home page afterwards. */
    public void restartBrowser(boolean redirect, boolean clearTabs) {
        if (clearTabs) {
            tabs().reset(activity() != null);
        }
        refreshConfiguration();
        if (redirect) {
            loadHomePage();
        }
    }

    // ---- modes

    public void setDesktopMode(boolean desktop) {
        config.setRequestDesktopSite(desktop);
        tabs().applyUserAgent(desktop);
        if (tabListener != null) {
            tabListener.onModeChanged(desktop);
        }
    }

    public void setDesktopSiteEnabled(boolean enabled) {
        setDesktopMode(enabled);
    }

    public void toggleDesktopMode() {
        setDesktopMode(!config.isRequestDesktopSite());
    }

    /** Samsung DeX entered or left: the tabs follow the desktop-site setting again. */
    public void onDesktopModeChanged() {
        tabs().applyUserAgent(config.isRequestDesktopSite());
    }

    public void setKioskMode(boolean kiosk) {
        if (!kiosk && !config.isKioskMode()) {
            restartBrowser(false, false);
        }
    }

    public void setRestrictedMode(boolean restricted) {
        this.restrictedMode = restricted;
        refreshConfiguration();
    }

    public void setFullscreenMode(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (activity() instanceof BaseBrowserActivity) {
            BaseBrowserActivity browserActivity = (BaseBrowserActivity) activity();
            browserActivity.setFullscreen(fullscreen, browserActivity.getFullscreenFlowController());
        }
    }

    public void setFullscreen(boolean fullscreen) {
        setFullscreenMode(fullscreen);
    }

    public void handleExitFullscreenLongPress() {
        setFullscreenMode(false);
    }

    public void setFullScreenVideoShowing(boolean showing) {
        this.fullScreenVideo = showing;
    }

    public void setFullScreenShown(boolean shown) {
        setFullScreenVideoShowing(shown);
    }

    /** A page's video went fullscreen: the tab list keeps the view and the screen shows it over the tabs. */
    public void showCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback callback) {
        tabs().setCustomView(view, callback);
        if (tabListener != null) {
            tabListener.onShowFullScreen(view);
        }
    }

    /** The page left fullscreen: the screen takes the shown view back. */
    public void hideCustomView() {
        View view = tabs().getCustomView();
        if (view == null) {
            return;
        }
        tabs().setCustomView(null, null);
        if (tabListener != null) {
            tabListener.onCloseFullScreen(view);
        }
    }

    public void setOverScrolledAtTop(boolean atTop) {
        this.overScrolledAtTop = atTop;
    }

    /** A pull at the top of the page shows the toolbar again in fullscreen. */
    public boolean handleTouch(View view, MotionEvent event) {
        if (fullscreen && overScrolledAtTop && event.getAction() == MotionEvent.ACTION_UP) {
            showToolbar();
            return true;
        }
        return false;
    }

    // ---- find in page

    public void startFind() {
        findActive = true;
    }

    public void findMatch(boolean forward) {
        if (current() != null && current().getWebView() instanceof android.webkit.WebView) {
            ((android.webkit.WebView) current().getWebView()).findNext(forward);
        }
    }

    public void clearFindResults() {
        findActive = false;
        if (tabListener != null) {
            tabListener.onClearFindMatches();
        }
    }

    // ---- url bar, menus, sessions

    public void onUrlBarFocus(boolean hasFocus) {
        if (hasFocus) {
            clearFindResults();
        }
    }

    public void onUrlFocusChanged(boolean hasFocus) {
        onUrlBarFocus(hasFocus);
    }

    public void onUrlEditEnd() {
        dismissSearch();
    }

    public void onMenuItemClicked() {
        onUserActivity();
    }

    public void onMenuStateChanged() {
        onUserActivity();
    }

    public void onUserActivity() {
        sessionActive = true;
    }

    public void pauseSession() {
        sessionActive = false;
    }

    public void resetSession() {
        sessionActive = true;
    }

    /** After inactivity the home page comes back where the console asks for it. */
    public void onSessionTimeout() {
        sessionActive = false;
        if (config.isReturnHomeAfterInactivity()) {
            returnToHome();
        }
    }

    public void onProxyStarted() {
        refreshActiveTab();
    }

    public void handleLoginResult() {
        handlePendingActions();
    }

    public void launchScanner(Activity activity) {
        activity.startActivityForResult(new Intent(activity, QRCodeScannerActivity.class), SCAN_REQUEST);
    }

    public void handleScanResult(String result) {
        loadUrlOrSearch(result);
    }

    public void addBookmark(String url, String title) {
        if (tabListener != null) {
            tabListener.onEditBookmarkRequested(url, title);
        }
    }

    public void editBookmark(String name, String url) {
        addBookmark(url, name);
    }

    /** Undo keeps the bookmark (the snackbar deletes only when dismissed otherwise): the menu re-reads it. */
    public void undoBookmarkDelete() {
        updateTabCount();
    }
}
