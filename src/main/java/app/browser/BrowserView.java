package app.browser;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrilor.browser.ui.BaseActivity;
import com.bradaria.websdk.features.BrowserSDKWebCertificate;

import java.io.File;

import app.browser.util2.DynamicPermissionHandler;

import app.bookmark.callback.PermissionController;

import browser.webview.BrowserTabView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import search.listener.NavigationListener;
import search.listener.SearchCallback;

/**
 * Aggregates six other interfaces. An implementer must supply all of their methods as well as
 * those declared here.
 */
public interface BrowserView extends BrowserHost, ToolbarController, WebViewHost, BrowserTabView, SearchCallback, PermissionController {

    int getWebViewId();
    String getTitle();

    void setUrl(String url);
    void loadUrl(String url);
    void reload();
    boolean handleUrlOverride(@Nullable String url);
    String getUrl();

    void setProgress(int progress);
    int getProgress();
    boolean isPageLoading();
    void stopLoading();

    void goBack();
    void selectTab(int index);

    boolean isIncognito();

    BrowserSDKWebCertificate getWebCertificate();

    void setRefreshEnabled(boolean enabled);
    void setPullToRefresh(boolean enabled);

    void showKeyboard();
    void hideKeyboard();

    boolean onMenuItemSelected(int id, boolean ctrl);

    boolean hasPendingDownload();
    boolean onCreateWindowRequest(boolean isMainFrame, @Nullable Message resultMsg, @NotNull BaseActivity activity);

    void refreshPage();

    void startFileChooserActivity(@Nullable Object callback, @NotNull File createImageFile, @NotNull DynamicPermissionHandler permissionHandler, @NotNull Activity activity, @Nullable WebChromeClient.FileChooserParams fileChooserParams);

    void clearHistory();

    void showCustomView(@Nullable View view, WebChromeClient.CustomViewCallback callback);

    boolean handleExternalIntent(String url, Activity activity);

    WebView.HitTestResult getHitTestResult2(View currentHitTest);

    void showDialog(Dialog dialog);
    void dismissDialogs();
    void setDialogPending(boolean pending);
    boolean hasPendingDialog();

    void setNavigationListener(NavigationListener listener);
    void setNavigationEnabled(boolean isNavigationEnabled);

    void attachDialog(Dialog geolocationDialog);

    Dialog getCurrentDialog();

    boolean isFullScreen();

    String getUserAgent();

    WebView.HitTestResult resolveHitTestResult(ContextMenu menu, MenuInflater inflater,
                                                View v, boolean isExternalBrowserIntent);

    void showSnackbar(String message);

    /** The host of the page for the phone's URL bar; empty for a blank tab. */
    String getDomainUrl();
    /** The tab whose page opened this one, or null. */
    BrowserView getParentTab();
    void setParentTab(BrowserView parent);
    /** Frees the tab's WebView once it leaves the tab list; clearCache also drops its cache. */
    void release(boolean clearCache);
    boolean isClosed();
    /** 2 for the desktop site, 1 for the mobile one (the values of the default view mode). */
    int getViewMode();
    /** A URL given to the tab before it had a WebView, still to be loaded. */
    boolean hasPendingLoad();
    void clearPendingLoad();
    void setWebClient(WebViewClient client);
    /** The screenshot kept for this tab's place in the tab grid, or null. */
    Bitmap getSnapshot();
    void setSnapshot(Bitmap snapshot);
    /** Clears the page and its history, leaving a blank tab. */
    void resetPage();

    /**
     * Static helper for the startFileChooserActivity call when arguments are omitted. Only bit 16
     * of the mask i is read.
     */
    abstract class StartFileChooserDefaults {

        /**
         * Any non-null obj2 throws UnsupportedOperationException before anything is delegated.
         */
        public static void startFileChooserActivity(BrowserView browserView, @org.jetbrains.annotations.Nullable Object obj, @NotNull File createImageFile, @NotNull DynamicPermissionHandler permissionHandler, @NotNull Activity activity, @Nullable WebChromeClient.FileChooserParams fileChooserParams, int i, @org.jetbrains.annotations.Nullable Object obj2) {
            if (obj2 != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startFileChooserActivity");
            }

            // Example: i = 16 or i = 17 passes null, while i = 0 passes the given
            // fileChooserParams.
            WebChromeClient.FileChooserParams fileChooserParams2 = (i & 16) != 0 ? null : fileChooserParams;
            browserView.startFileChooserActivity(obj, createImageFile, permissionHandler, activity, fileChooserParams2);
        }
    }

}
