/*
 * Bridges WebView browser-UI callbacks to the owning tab and activity. Page JavaScript dialogs are
 * cancelled unless they come from the current tab's view and page. Location prompts run through a
 * single reusable dialog and the shared permission handler. Storage quota growth follows a fixed
 * scaling rule. Each received title updates the tab, its search host and the browsing history, in
 * that order. File choosing, progress, custom views and new windows are passed to the tab
 * controller.
 */
package browser.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.lanrilor.browser.R;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.fileshare.provider.FileChooserContentProvider;
import com.lanrilor.browser.ui.BaseActivity;
import com.lanrilor.browser.ui.features.HistoryItem;
import com.lanrilor.proxy.utils.NonFqdnUtil;

import activity.WebViewTab;

import app.browser.util2.DynamicPermissionHandler;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.history2.BrowsingHistoryStore;
import app.settings.TabManager;
import app.state.AppState;
import app.tabs2.CurrentTabProvider;
import app.util.UrlUtils;


import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BrowserChromeClient extends WebChromeClient {
    private final BaseActivity          activity;
    private final WebViewTab            tabController;
    private final DynamicPermissionHandler locationPermissions;
    /**
     * Read once at construction from the shared instance; onReceivedTitle uses it to check whether
     * history should be recorded.
     */
    private final ConfigurationManager  configManager = ConfigurationManager.getInstance();

    private static final String tag             = LogTagBuilder.tagFor("AWWebChromeClient");
    /**
     * Kept between location requests so that a prompt already on screen is reused rather than
     * stacked under a second one.
     */
    private AlertDialog dialog;

    public BrowserChromeClient(Activity activity,
                               WebViewTab tabController) {
        this.tabController = tabController;
        // The cast requires callers to pass a BaseActivity; any other Activity throws
        // ClassCastException here.
        this.activity      = (BaseActivity) activity;
        locationPermissions = DynamicPermissionHandler.getInstance(this.activity);
    }

    /**
     * Creates a file to hold a captured image.
     * @return the capture file
     */
    private File createCaptureFile() {
        // The millisecond timestamp keeps names distinct across captures, for example
        // img_1700000000000.jpg.
        String captureFileName = "img_" + System.currentTimeMillis()
                + ".jpg";
        return FileChooserContentProvider.getTempFile(captureFileName);
    }

    /**
     * Returns true after cancelling, which tells the WebView the dialog was handled so nothing is
     * shown. Returning false lets the default dialog appear. That happens only when the view is
     * the current tab's WebView and its URL still equals the tab's URL.
     */
    private boolean cancelInactiveDialog(WebView view, JsResult result) {
        WebViewTab currentTab = CurrentTabProvider.INSTANCE.getCurrentTab();
        if (currentTab == null || !view.equals(currentTab.getWebView())) {
            result.cancel();
            return true;
        } else if (!view.getUrl().equals(currentTab.getUrl())) {
            result.cancel();
            return true;
        }
        return false;
    }

    /**
     * Allows the webview to access location
     */
    private void grantLocation(final String origin, final GeolocationPermissions.Callback callback, final DialogInterface dialog, @SuppressWarnings("unused") final int which) {
        // The origin and callback go to the shared permission handler, which decides on and
        // reports the grant; false is passed as its third argument.
        locationPermissions.requestLocationPermission(origin, callback, false);
        // reset dialog before dismiss
        TabManager.getInstance().setCurrentDialog(null);
        dialog.dismiss();
    }

    /*
     * Starts the file chooser with a new capture file
     */
    private void openFileChooser(Object uploadFile,
                                 WebChromeClient.FileChooserParams fileChooserParams) {

        Logger2.logDebug(tag, "start file chooser");
        this.tabController.startFileChooserActivity(uploadFile, createCaptureFile(), locationPermissions, this.activity, fileChooserParams);
    }

    /*
     * Close the tab or window that was previously opened
     */
    @Override
    public void onCloseWindow(WebView window) {
        Logger2.logDebug(tag, "Closing pop window");
        this.tabController.hideKeyboard();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Logger2.logDebug(tag, String.format("Request to create new window. Is dialog? : %s ", isDialog));
        // The first argument is always true, whatever isDialog or isUserGesture are. The WebView's
        // return value tells it whether a window will be supplied through resultMsg.
        return this.tabController.onCreateWindowRequest(true, resultMsg, activity);
    }

    @Override
    public void onExceededDatabaseQuota(String url,
                                        String databaseIdentifier,
                                        long currentQuota,
                                        long estimatedSize,
                                        long totalUsedQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        // Worked values: an estimate of 1 MiB is under the 4 MiB limit, so the quota becomes 4
        // MiB. With no estimate and no current quota, the quota becomes 1 MiB. With no estimate
        // and a current quota of 2 MiB, it becomes 8 MiB.
        if (estimatedSize > 0) {
            if (estimatedSize < (1024*1024*4)) {
                quotaUpdater.updateQuota(estimatedSize*4);
            } else {
                if (currentQuota <= 0) {
                    // For large estimates with no current quota, the default handling receives the
                    // estimate as the current quota, except on one device model where the real
                    // current quota is kept.
                    if (Build.MODEL.equalsIgnoreCase("HP Slate 10 HD")) {
                        // HP Slate 10 HD keeps the current quota
                        super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
                    } else {
                        super.onExceededDatabaseQuota(url, databaseIdentifier, estimatedSize, estimatedSize, totalUsedQuota, quotaUpdater);
                    }
                } else {
                    quotaUpdater.updateQuota(estimatedSize*4);
                }
            }
        } else {
            if (currentQuota <= 0) {
                quotaUpdater.updateQuota(1024*1024);
            } else {
                quotaUpdater.updateQuota(currentQuota * 4);
            }
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        Logger2.logDebug(tag, "Received location request");

        DialogInterface.OnClickListener allowListener = (dialog, which) -> grantLocation(origin, callback, dialog, which);

        DialogInterface.OnClickListener disallowListener = (dialog, which) -> {
            dialog.dismiss();
            callback.invoke(origin, false, false);
            TabManager.getInstance().setCurrentDialog(null);
        };

        // A new dialog is built only if none is showing. If one is already showing, it keeps the
        // listeners, origin and callback from the request that created it.
        if (null == dialog || !dialog.isShowing()) {
            String msg = String.format(activity.getString(R.string.location_access), origin);
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_title_allow_gps_access)
                    .setMessage(msg)
                    .setPositiveButton(R.string.dialog_agree, allowListener)
                    .setNegativeButton(R.string.dialog_disagree, disallowListener)
                    .create();

        }
        tabController.attachDialog(dialog);
    }


    @Override
    public void onHideCustomView() {
        // Leaving the custom (fullscreen) view
        this.tabController.stopLoading();
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Dialogs are only allowed from the active web view while it still shows the current tab's URL.
        return cancelInactiveDialog(view, result);
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return cancelInactiveDialog(view, result);
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        return cancelInactiveDialog(view, result);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // A fresh handler is created on every request. The tab controller sees the request first,
        // and the handler is given the activity before it processes the request.
        db.PermissionHandler handler = new db.PermissionHandler(AppState.getInstance().getSettings());
        tabController.grantPermissionRequest(request);
        handler.attachActivity(activity);
        handler.onPermissionRequest(request);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        this.tabController.setProgress(progress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Skips titles that are empty or arrive before the view has a URL, so the steps below can
        // call view.getUrl() without a null result.
        if (this.tabController == null || (TextUtils.isEmpty(title) || view.getUrl() == null)) {
            return;
        }
        if (NonFqdnUtil.shouldHandleNonFqdnBug(activity)) {
            title = UrlUtils.sanitize(title);
        }

        // The tab receives the page title through setUrl.
        this.tabController.setUrl(title);
        if (CurrentTabProvider.INSTANCE.getCurrentTab() != null &&
            view.equals(CurrentTabProvider.INSTANCE.getCurrentTab().getAndroidWebView())) {
            // The view's URL is stored on the tab only when it differs from the URL reported by
            // the current tab's WebView.
            if (!view.getUrl().equals(CurrentTabProvider.INSTANCE.getCurrentTab().getAndroidWebView().getUrl())) {
                tabController.storeValue(view.getUrl(), true);
            }

            String newHost =
                    UrlUtils.getHost(CurrentTabProvider.INSTANCE.getCurrentTab().getAndroidWebView().getUrl());
            String currentHost = UrlUtils.getHost(view.getUrl());

            // Search-host comparison: when the hosts differ, the host of the view's URL becomes
            // the tab's search host.
            if (!newHost.equals(currentHost)) {
                this.tabController.setSearchHost(currentHost);
            }
        }

        tabController.showSnackbar(UrlUtils.lowerCaseDomain(view.getUrl()));
        //If history is enabled, add or update the history
        if (configManager.isRememberHistory() && (BrowsingHistoryStore.obtain().size() >= 0)
                && !title.equalsIgnoreCase(activity.getString(R.string.error_page_title)) && ((BrowserTabView) view).isPageLoaded()) {
            String viewUrl = view.getUrl().split("#")[0];

            boolean isFound = false;
            long currentTime = new Date().getTime();
            final List<Date> keys = BrowsingHistoryStore.obtain().getRecent(20);
            // If the first of the recent keys already has this URL, no new entry is added, even
            // when that entry is too old to be updated below.
            if (!keys.isEmpty()) {
                HistoryItem historyItem = BrowsingHistoryStore.obtain().getItem(keys.get(0));
                if (null != historyItem && historyItem.getUrl().equals(viewUrl)) {
                    isFound = true;
                }
            }
            for (Date key : keys) {
                // The loop stops at the first key older than 15 seconds. For example, a matching
                // entry saved 10 s ago is replaced with the new title, while a scan that reaches
                // an entry saved 20 s ago ends there.
                if (currentTime - key.getTime() < 15000) { // only entries saved within the last 15s are updated
                    HistoryItem historyItem = BrowsingHistoryStore.obtain().getItem(key);
                    if (null != historyItem && historyItem.getUrl().equals(viewUrl)) {
                        isFound = true;
                        BrowsingHistoryStore.obtain().replaceItem(key, new HistoryItem(title, viewUrl));
                        break;
                    }
                } else {
                    break;
                }
            }
            if (!isFound
                    && !viewUrl.equalsIgnoreCase("about:blank")) {
                BrowsingHistoryStore.obtain().addItem(new HistoryItem(title, viewUrl));
            }
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Entering the custom (fullscreen) view
        this.tabController.showCustomView(view, callback);
    }

    /**
     * Open the file picker activity so the user can choose a file from his device
     */
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     final ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that the chooser is now in progress and
        // filePathCallback will be answered later.
        openFileChooser(filePathCallback, fileChooserParams);
        return true;
    }
}
