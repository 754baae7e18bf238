/*
 * Static helpers for session cleanup, lockdown checks, tab persistence, keyboard control and
 * WebView settings. They read policy from ConfigurationManager and AppConfig and act on tabs from
 * TabManager. The static fields are filled when the class loads, so AppState must already hold a
 * context by then. checkLockdownState either blocks use or runs clearSessionData, which drives the
 * cookie, cache and history helpers; resetToHome chains the same helpers before loading the home
 * page.
 */
package app.browser.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.browser.BrowserView;
import app.browser.controller.AllTabsController;
import app.browser.controller.AppConfig;
import app.browser.settings.BrowserSetting;
import app.browser.util2.BrowserAnalytics;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.history2.BrowsingHistoryStore;
import app.settings.TabManager;
import activity.FullscreenTabListener;
import activity.WebViewTab;
import app.state.AppState;
import screenshot.TooltipCallback;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.R;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.config.SecurityMode;
import com.lanrilor.browser.ui.views.DexConfig;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.bradaria.websdk.utility.BrowserSDKUrlUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BrowserUtils {
    /**
     * Package types whose managed profiles isSingleAppModeEnabled searches, in this order; the
     * first SingleAppMode setting found decides the result.
     */
    static final String[] KIOSK_PACKAGES = {
            "com.lanrilor.android.kiosk.settings",
            "com.lanrilor.android.androidwork.launcher"
    };
    private static final String TAG = LogTagBuilder.tagFor("BrowserUtility");
    /**
     * These references are captured once at class load and shared by every method below.
     */
    private static ConfigurationManager config = ConfigurationManager.getInstance();
    private static CookieManager cookieManager = CookieManager.getInstance();
    private static PackageManager packageManager = AppState.getInstance().getContext().getPackageManager();
    private static AppConfig session = AppConfig.getInstance();
    private static BrowsingHistoryStore history = BrowsingHistoryStore.obtain();
    private static Context appContext = AppState.getInstance().getContext();

    /**
     * Uses the foreground activity from the application object and does nothing when either the
     * view or that activity is null.
     */
    public static void showKeyboard(final View view) {
        final Activity activity = LanriLorBrowserApp.getInstance().getCurrentActivity();
        if (view != null && activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }

    }

    /**
     * Runs only from the pass branch of checkLockdownState. Clearing cookies and the cache follows
     * the clear-on-quit policy. When history is not remembered, both the stored history and each
     * tab's back/forward list are cleared.
     */
    private static void clearSessionData() {
        if (config.shouldClearCookiesOnQuit()) {
            Logger2.logDebug(TAG, "Clearing cookies on exit.");
            clearCookiesAndCache();
        }

        if (!config.isRememberHistory()) {
            clearHistoryIfNeeded();
            // Called even when the stored history is empty, because clearHistoryIfNeeded skips tab
            // histories in that case.
            clearAllTabHistories();
        }

    }

    public static void stopAllLoading() {
        TabManager tabs = TabManager.getInstance();
        if (tabs != null && tabs.getTabs() != null) {
            // Only WebViewTab entries with a live WebView are stopped; other BrowserView kinds are
            // skipped.
            for (BrowserView tabView : (ArrayList<BrowserView>) tabs.getTabs()) {
                if (tabView instanceof WebViewTab) {
                    WebViewTab tab = ((WebViewTab) tabView);
                    if (tab.getAndroidWebView() != null) {
                        tab.getAndroidWebView().stopLoading();
                    }
                }
            }
        }
    }

    /**
     * The cache is reached through the current tab's WebView. The WebView cache belongs to the
     * application, so clearCache(true) affects every tab.
     */
    public static void clearCurrentTabCache() {
        if (TabManager.getInstance().getCurrentTab() != null && TabManager.getInstance().getCurrentTab() instanceof WebViewTab) {
            WebView webView = ((WebViewTab) TabManager.getInstance().getCurrentTab()).getAndroidWebView();
            if (webView != null) {
                // The cache is cleared in kiosk mode with clear-with-home on, or in any mode with
                // caching disabled; with neither, nothing is cleared.
                if (config.getSecurityMode() == SecurityMode.KIOSK && config.isKioskClearCookiesWithHome()) {
                    webView.clearCache(true);
                }

                if (!config.isCachingEnabled()) {
                    webView.clearCache(true);
                }
            }
        } else {
            // Also taken when the current tab exists but is not a WebViewTab.
            Logger2.logError(TAG, "No current tab. ");
        }

    }

    public static void clearHistoryIfNeeded() {
        // Size is read from the store captured at class load; an empty store skips both the clear
        // and the per-tab history reset.
        if (history.size() > 0) {
            BrowsingHistoryStore.obtain().clearAll();
            clearAllTabHistories();
        }
    }

    public static void clearCookiesAndCache() {
        // Cookies are removed only when the accept-cookies setting equals 1, but the cache step
        // runs in every case.
        if (config.getAcceptCookies() == 1) {
            cookieManager.removeAllCookie();
        }

        clearCurrentTabCache();
    }

    /**
     * The cookie database deletion and the flag reset sit between beginUpdate and endUpdate. The
     * delete-cookies flag goes back to false whether or not deletion was chosen, and the dialog is
     * dismissed before endUpdate.
     */
    public static void onClearDataConfirmed(DialogInterface dialog, boolean shouldDeleteCookies) {
        AppConfig appConfig = AppConfig.getInstance();
        appConfig.beginUpdate();
        if (shouldDeleteCookies) {
            Logger2.logDebug(TAG, "deleting cookies db");
            config.deleteCookieDb(AppState.getInstance().getContext());
        }

        config.setDeleteCookies(false);
        dialog.dismiss();
        appConfig.endUpdate();
    }

    public static void clearHistoryAndSessions() {
        BrowsingHistoryStore.obtain().clearAll();
        // Unlike clearHistoryIfNeeded, this clears without checking the size and closes the tabs
        // instead of clearing their back/forward lists.
        AllTabsController.getInstance().closeAllTabs();
    }

    public static void clearAllTabHistories() {
        TabManager tabManager = TabManager.getInstance();
        int count = tabManager.getTabCount();

        // Tabs that are not FullscreenTabListener are skipped.
        for (int ii = 0; ii < count; ++ii) {
            BrowserView tabView = tabManager.getTab(ii);
            if (tabView instanceof FullscreenTabListener) {
                clearTabHistory((FullscreenTabListener) tabView);
            }
        }

    }

    private static void clearTabHistory(FullscreenTabListener tab) {
        if (tab != null && tab.getAndroidWebView() != null) {
            // clearHistory empties only the WebView back/forward list, not the stored browsing
            // history.
            tab.getAndroidWebView().clearHistory();
        }

    }

    /**
     * A value of 1 enables cookies; any other value disables them and also removes every stored
     * cookie.
     */
    public static void applyCookiePolicy() {
        if (ConfigurationManager.getInstance().getAcceptCookies() == 1) {
            cookieManager.setAcceptCookie(true);
        } else {
            cookieManager.setAcceptCookie(false);
            cookieManager.removeAllCookie();
        }

    }

    public static int getOrientation() {
        return AppState.getInstance().getContext().getResources().getConfiguration().orientation;
    }

    /**
     * Returns null if reading the raw resource fails. The newline is appended again because
     * readLine strips line terminators.
     */
    public static String getBlockedPageHtml() {
        Logger2.logVerbose(TAG, "Get custom error page for denied sites.");
        String html = null;
        InputStream inputStream = appContext.getResources().openRawResource(R.raw.blocked_error);
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        String line = null;
        StringBuilder builder = new StringBuilder();

        try {
            while ((line = in.readLine()) != null) {
                builder.append(line).append("\n");
            }

            Logger2.logVerbose(TAG, "HTML: ");
            // The raw page is a format string filled with the localized title and texts.
            html = String.format(builder.toString(), appContext.getString(R.string.error_page_title), appContext.getString(R.string.error_page_text1), appContext.getString(R.string.error_page_text2));
        } catch (IOException readError) {
            Logger2.logErrorWithThrowable(TAG, "Error occured in getting custom HTML page.", readError);
        } finally {
            try {
                // Closing the BufferedReader also closes the raw resource stream beneath it.
                in.close();
            } catch (IOException closeError) {
                Logger2.logErrorWithThrowable(TAG, "Error occurred in getting custom HTML page.", closeError);
            }

        }

        return html;
    }

    public static String getHomePage() {
        // Any mode other than KIOSK uses the restricted home URL.
        return config.getSecurityMode() == SecurityMode.KIOSK ? config.getKioskHomeUrl() : config.getRestrictedHomeUrl();
    }

    /**
     * Returns true when the browser must not be used: either AppConfig reports lockdown, or the
     * lockdown launcher is the default home app while single app mode is on, and then a message is
     * shown. Only the false path clears session data, so passing the check also runs that cleanup.
     */
    public static boolean checkLockdownState() {
        AppConfig appConfig = AppConfig.getInstance();
        if (appConfig.isLockdownActive()) {
            return true;
        } else {
            Context context = AppState.getInstance().getContext();
            if (isLockdownLauncherDefault(context) && isSingleAppModeEnabled()) {
                appConfig.showMessage(context.getString(R.string.single_app_mode_launcher), 1);
                return true;
            } else {
                clearSessionData();
                return false;
            }
        }
    }

    public static boolean isSubmitKey(int actionId, KeyEvent event) {
        // IME actions go, search and done, or the Enter key.
        boolean isSubmit = actionId == 3 || actionId == 2 || actionId == 6;
        // The Enter key gives true whatever the actionId; with a null event only actionId decides.
        // Example: actionId 0 with Enter returns true.
        return event != null && event.getKeyCode() == 66 ? true : isSubmit;
    }

    /**
     * Uses the application context's InputMethodManager with the view's window token; a null view
     * does nothing.
     */
    public static void hideKeyboard(View view) {
        Context context = AppState.getInstance().getContext();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Resolves the default activity for the HOME intent and compares its package, ignoring case,
     * with one fixed launcher package. Returns false when nothing resolves or resolution throws
     * NullPointerException.
     */
    public static boolean isLockdownLauncherDefault(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        intent.addCategory("android.intent.category.DEFAULT");
        ComponentName homeComponent = null;

        try {
            homeComponent = intent.resolveActivity(pm);
        } catch (NullPointerException e) {
            Logger2.logErrorWithThrowable(TAG, "isSecureLauncherDefaultHomeApp: throws exception", e);
        }

        return homeComponent != null && homeComponent.getPackageName().equalsIgnoreCase("com.lanrilor.lockdown.launcher");
    }

    public static boolean isSingleAppModeEnabled() {
        boolean isPackageEnabled = false;

        // If init or any profile lookup throws the SDK exception, the search ends and the method
        // returns false.
        try {
            SDKManager sdkManager = SDKManager.init(AppState.getInstance().getContext());
            String[] profileTypes = KIOSK_PACKAGES;
            int typeCount = profileTypes.length;

            for(int typeIndex = 0; typeIndex < typeCount; ++typeIndex) {
                String packageName = profileTypes[typeIndex];
                List<String> profileJSON = sdkManager.getProfileJSONByType(packageName);
                if (profileJSON != null && !profileJSON.isEmpty()) {
                    for(int i = 0; i < profileJSON.size(); ++i) {
                        String payload = profileJSON.get(i);

                        try {
                            // A payload that is not valid JSON or has no "settings" array is
                            // logged and skipped, and the search moves to the next payload.
                            JSONObject jsonResponse = new JSONObject(payload);
                            JSONArray settingsArray = jsonResponse.getJSONArray("settings");

                            for(int j = 0; j < settingsArray.length(); ++j) {
                                // The first setting named SingleAppMode, compared without case,
                                // returns at once. Example: value "TRUE" gives true, "yes" gives
                                // false, and no later profile is checked.
                                if (settingsArray.getJSONObject(j).optString("name").equalsIgnoreCase("SingleAppMode")) {
                                    return settingsArray.getJSONObject(j).optString("value").equalsIgnoreCase("true");
                                }
                            }
                        } catch (JSONException e) {
                            Logger2.logErrorWithThrowable(TAG, "JSONException in parsing the profile", e);
                        }
                    }
                }
            }
        } catch (LanriLorSDKException e) {
            Logger2.logErrorWithThrowable(TAG, "LanriLorSDKException in accessing the profile", e);
        }

        // Reached only when no profile had a SingleAppMode setting or the SDK call failed.
        return isPackageEnabled;
    }

    public static boolean isTablet(Context context) {
        // A null context falls back to the application context.
        if (context == null) {
            context = AppState.getInstance().getContext();
        }

        // A DexConfig configuration counts as a tablet before the resource string is read.
        if (DexConfig.isDexConfigured(context.getResources().getConfiguration())) {
            return true;
        } else {
            // The screen_size resource can force "phone" or "tablet"; any other value falls
            // through to the screen size check.
            String screenSize = context.getString(R.string.screen_size);
            if ("phone".equalsIgnoreCase(screenSize)) {
                return false;
            } else if ("tablet".equalsIgnoreCase(screenSize)) {
                return true;
            } else {
                // 15 is the screen size mask and 4 the extra-large size, so a large screen (3)
                // counts as a phone.
                return ((context.getResources().getConfiguration().screenLayout & 15) >= 4);
            }
        }
    }

    public static void recordUrl(String url) {
        BrowserAnalytics sdkBinder = LanriLorBrowserApp.getInstance().getSdkBinder();
        // The URL is logged only when website logging is on and the SDK binder exists; otherwise
        // it is dropped.
        if (ConfigurationManager.getInstance().isWebsiteLoggingEnabled() && sdkBinder != null) {
            sdkBinder.logRestrictedAccess(url);
        }

    }

    public static void resetToHome(SecurityMode mode) {
        Logger2.logDebug(TAG, "Resetting Mode: " + mode);
        Logger2.logDebug(TAG, "Clearing cookies and history after inactivity.");
        // Cookies, the cache, stored history and all tabs are cleared before the home URL is
        // chosen, so the home page loads into a fresh session.
        clearCookiesAndCache();
        clearHistoryAndSessions();
        String homeUrl;
        if (mode == SecurityMode.KIOSK) {
            // Kiosk mode also sets the kiosk history-clear flag.
            config.setKioskHistoryClear(true);
            homeUrl = config.getKioskHomeUrl();
        } else {
            homeUrl = config.getRestrictedHomeUrl();
        }

        AppConfig appConfig = AppConfig.getInstance();
        // When BrowserSDKUrlUtility rejects the home URL, an error page is shown, and the active
        // tab is refreshed if the current tab is a FullscreenTabListener.
        if (!BrowserSDKUrlUtility.canLoadUrl(homeUrl)) {
            appConfig.showErrorPage();
            FullscreenTabListener tab = TabManager.getInstance().getCurrentTab() instanceof FullscreenTabListener ? ((FullscreenTabListener) TabManager.getInstance().getCurrentTab()) : null;
            if (tab != null) {
                appConfig.refreshActiveTab();
            }
        } else {
            Logger2.logDebug(TAG, "Returning to home page: ");
            appConfig.loadUrl(homeUrl);
        }

    }

    /**
     * With showTooltip set, the callback gets the anchor whatever the URL. Otherwise the tooltip
     * shows for a tab whose URL is null or neither empty nor about:blank, and whose title is not
     * about:blank. A blank tab has its favicon cleared instead; for example, URL "" leads to
     * setFavicon(null).
     */
    public static void handleCurrentTabAction(View anchor, boolean showTooltip, TooltipCallback callback) {
        BrowserView currentTab = TabManager.getInstance().getCurrentTab();
        if (currentTab != null) {
            String url = currentTab.getUrl();
            String title = currentTab.getTitle();
            if (showTooltip) {
                callback.onTooltipAnchor(anchor, currentTab);
            } else if ((url == null || !url.equalsIgnoreCase("about:blank") && !url.isEmpty()) && (title == null || !title.equalsIgnoreCase("about:blank"))) {
                callback.onTooltipShow(currentTab);
            } else {
                currentTab.setFavicon(null);
            }
        }

    }

    public static void saveSessionState() {
        // Copies the last tab position from AppConfig into ConfigurationManager.
        config.setLastUsedTabPosition(session.getLastTabPosition());
    }

    public static void saveTabTitles() {
        List<String> tabTitles = new ArrayList();
        TabManager tabManager = TabManager.getInstance();

        String title;
        BrowserView tab;
        // Tabs with a null or blank title, or with the toolbar visible, are left out; the rest
        // keep their tab order.
        for (int idx = 0; idx < tabManager.getTabCount(); ++idx) {
            tab = tabManager.getTab(idx);
            title = tab.getTitle();
            if (title != null && !"".equals(title.trim()) && !tab.isToolbarVisible()) {
                tabTitles.add(title);
            }
        }

        String[] titles = new String[tabTitles.size()];
        tabTitles.toArray(titles);
        config.saveTabTitles(titles);
    }

    public static void saveTabUrls() {
        List<String> tabUrls = new ArrayList();
        TabManager tabManager = TabManager.getInstance();
        // Filters on the URL the way saveTabTitles filters on the title, so a tab may appear in
        // only one of the saved arrays and positions need not match.
        for (int idx = 0; idx < tabManager.getTabCount(); ++idx) {
            BrowserView tab = tabManager.getTab(idx);
            String url = tab.getUrl();
            if (url != null && !"".equals(url.trim()) && !tab.isToolbarVisible()) {
                tabUrls.add(url);
            }
        }
        String[] urls = new String[tabUrls.size()];
        tabUrls.toArray(urls);
        config.saveTabs(urls);
    }

    public static void applyUserAgent(WebSettings settings, String userAgent) {
        // When DisableUaString is on, the WebView keeps its current user agent.
        if (!(Boolean) BrowserSetting.DisableUaString.INSTANCE.getValue()) {
            settings.setUserAgentString(userAgent);
        }
    }

    public static void applyUserAgentToTab(BrowserView view, String userAgent) {
        // Does nothing when user agent strings are disabled or the tab is not a
        // FullscreenTabListener with a WebView.
        if (!(Boolean) BrowserSetting.DisableUaString.INSTANCE.getValue() && view instanceof FullscreenTabListener && ((FullscreenTabListener) view).getAndroidWebView() != null) {
            WebSettings settings = ((WebView) view.getWebView()).getSettings();
            settings.setUserAgentString(userAgent);
        }
    }

    public static boolean isRestoreEnabled() {
        // True only when pull-to-refresh is on and the browser is either not in kiosk mode or in
        // multi-tab kiosk mode.
        return (Boolean) BrowserSetting.BrowserPullToRefresh.INSTANCE.getValue() && config != null && (!config.isKioskMode() || config.isMultiTabKiosk());
    }
}
