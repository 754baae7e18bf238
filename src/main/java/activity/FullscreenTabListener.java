/*
 * Tab callback handler in which most overrides do nothing, and the rest either forward to shared
 * objects or return fixed answers. Fullscreen custom views are shown and hidden through the
 * AppConfig singleton. The menu flag is kept in a field that setMenuEnabled writes and
 * isMenuShowing reads. URL and certificate callbacks report through showSnackbar. isUrlMismatch
 * and isActiveTab always return true, while hasPendingDownload, onCreateWindowRequest and
 * handleExternalIntent always return false.
 */
package activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.browser.BrowserView;
import app.browser.controller.AppConfig;
import app.browser.util2.DynamicPermissionHandler;

import com.lanrilor.browser.ui.BaseActivity;
import com.lanrilor.browser.ui.fullscreenflowcontroller.FullscreenFlowController;

import java.io.File;

public final class FullscreenTabListener extends WebViewTab {
    private FullscreenFlowController fullscreenFlowController;
    /**
     * Written only by setMenuEnabled and returned by isMenuShowing, so it stays false until the
     * first call.
     */
    private boolean fullscreenActive;
    /**
     * Final and set to true in the constructor, so isToolbarVisible always returns true.
     */
    private final boolean enabled;
    private BrowserView customViewState;

    public FullscreenTabListener() {
        this.enabled = true;
    }

    @Override
    public void attachDialog(Dialog dialog) {
        // The dialog is made visible here before it is handed to the superclass showDialog.
        dialog.show();
        super.showDialog(dialog);
    }

    @Override
    public void setFavicon(Bitmap bitmap) {
    }

    @Override
    public void removeItem(String name) {
    }

    @Override
    public void saveCounter(String key, int value) {
    }

    @Override
    public void dismissDialogs() {
    }

    @Override
    public void setSearchHost(String url) {
    }

    @Override
    public void clearHistory() {

    }

    @Override
    public void clearCache() {
        // getAndroidWebView can yield null here, and in that case showSnackbar receives null
        // instead of a URL.
        WebView webView = getAndroidWebView();
        showSnackbar(webView != null ? webView.getUrl() : null);
    }


    @Override
    public void setSearchMode(boolean searchMode) {
    }

    @Override
    public boolean isMenuShowing() {
        return this.fullscreenActive;
    }

    @Override
    public boolean isUrlMismatch() {
        return true;
    }

    @Override
    public boolean isActiveTab() {
        return true;
    }

    @Override
    public BrowserView getBrowserView() {
        return this.customViewState;
    }

    @Override
    public boolean hasPendingDownload() {
        return false;
    }

    @Override
    public void refreshSettings() {
    }

    @Override
    public void setPrivacyMode(boolean value) {
        getDesktopModeData().setValue(value);
    }

    @Override
    public void setCookiesEnabled(boolean enabled) {
    }

    @Override
    public String getStoredToken() {
        // The returned token is simply the tab's current URL from getUrl.
        return getUrl();
    }

    @Override
    public boolean isToolbarVisible() {
        return this.enabled;
    }

    @Override
    public FullscreenFlowController getFullscreenController() {
        return this.fullscreenFlowController;
    }

    @Override
    public boolean onCreateWindowRequest(boolean isMainFrame, Message resultMsg, BaseActivity activity) {
        return false;
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A page's video goes fullscreen: the screen shows the view (nothing else handed it over).
        AppConfig.getInstance().showCustomView(view, callback);
    }

    @Override
    public void showToolbar() {
    }

    @Override
    public void refreshPage() {
    }

    @Override
    public void setMenuEnabled(boolean enabled) {
        this.fullscreenActive = enabled;
    }

    @Override
    public void hideKeyboard() {
    }

    @Override
    public void stopLoading() {
        // Leaving the custom view (the chrome client's onHideCustomView); no-op when none is shown.
        AppConfig.getInstance().hideCustomView();
    }

    @Override
    public void goBack() {
    }

    @Override
    public void startFileChooserActivity(Object context, File file, DynamicPermissionHandler handler, Activity activity, WebChromeClient.FileChooserParams params) {
    }

    @Override
    public boolean handleExternalIntent(String url, Activity activity) {
        return false;
    }

    @Override
    public boolean shouldHandleUrl(String url, Activity activity) {
        // Unlike handleExternalIntent, which always declines, this defers to the superclass
        // app-link handling.
        return super.handleAppLink(url, activity);
    }

    @Override
    public void storeValue(String value, boolean requestInProgress) {
        showSnackbar(value);
        // The value is reported first. The certificate is reset only when no request is in
        // progress, and handleCertLock runs in both cases.
        if (!requestInProgress) {
            getWebCertificate().resetCert();
        }
        super.handleCertLock();
    }

    @Override
    public void hideToolbar() {
    }

    @Override
    public void showSystemUi() {
    }
}
