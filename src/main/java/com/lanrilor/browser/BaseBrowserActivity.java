/*
 * Hosts browser tabs in one activity: it puts either the attached tab's WebView or a landing
 * fragment into a shared container, and it keeps the URL bar, find-in-page toolbar, fullscreen
 * overlay, snackbars and dialogs in step with tab and page events. Most actions go to the
 * AppConfig singleton and TabManager, while layout-specific work is left to the abstract hooks
 * that subclasses implement. onCreate does its setup only when the SDK delegate is initialised;
 * otherwise it relaunches MainActivity with the same intent. The find-in-page, fullscreen, banner
 * and swipe views are looked up only in the init methods, so each must run before the members that
 * use those views. Shared state includes currentTab (set in attachTab), landingFragment (non-null
 * only while that fragment is in use) and searchQuery (written by both the search text watcher and
 * the hide and open logic).
 */
package com.lanrilor.browser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import analytics.WebAnalyticsTracker;
import app.bookmark2.BookmarkStore;
import app.bookmarks.BookmarkTaskLauncher;
import app.logs.BrowserViewModel;
import app.ui.certificate.WebCertificateDialogs;
import certificate.CertificateFetchCallback;
import certificate.CertificateFetcher;
import certificate.CertificateModule;
import app.browser.controller.AppConfig;
import app.util2.SingleUseValue;
import dialog.DialogMessage;
import app.preferences.FeatureFlags;
import ui.fullscreen.FullscreenListener;
import app.browser.util.BrowserUtils;
import app.ui.landing.LandingFragment;
import app.menu.DefaultMenuIconProvider;
import app.menu.MenuIconProvider;
import app.bookmarks3.HistoryViewModel;
import app.bookmarks3.NonCancellableTask;
import app.sdksettings.SdkSettingsRepository;
import app.browser.settings.BrowserSetting;
import app.browser.settings.PreferenceSetting;
import app.snackbar.AccessibleSnackbar;
import app.settings.TabManager;
import app.settings.UrlPredictionAdapter;
import app.util.UrlUtils;
import app.browser.util2.BrowserAnalytics;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.browser.util2.NotificationHelper;
import app.browser.util2.WebCertificateUi;
import app.browser.BrowserView;
import com.bradaria.websdk.features.BrowserSDKWebCertificate;
import app.system.WidgetUpdater;

import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.config.SecurityMode;
import com.lanrilor.browser.config.syncbookmark.BookmarkSyncType;
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow;
import com.lanrilor.browser.ui.AllTabsActivity;
import com.lanrilor.browser.ui.BaseActivity;
import com.lanrilor.browser.ui.PhoneBrowserActivity;
import com.lanrilor.browser.ui.activities.bookmarks.editbookmark.AddBookmarkActivity;
import com.lanrilor.browser.ui.activities.bookmarks.editbookmark.EditBookmarkActivity;
import com.lanrilor.browser.ui.fullscreenflowcontroller.FullscreenFlowController;
import com.lanrilor.browser.ui.mainmenu.MainMenuAdapter2;
import com.lanrilor.browser.ui.views.AWUrlBar;
import com.lanrilor.browser.ui.views.DexConfig;
import com.lanrilor.login.ActivityTimeoutHandler;
import com.lanrilor.proxy.utils.NonFqdnUtil;
import com.lanrilor.sdk.certificate.CertificateFetchResult;
import com.lanrilor.ui.widget.AWEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.bradaria.websdk.utility.BrowserSDKUrlUtility;

import dagger.android.AndroidInjection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the TextWatcher and focus listener for the URL bar; onTextChanged and
 * onFocusChange below act only when that bar is focused or is the view that changed.
 */
public abstract class BaseBrowserActivity extends BaseActivity
        implements TabManager.TabTabListener, FullscreenListener, AppConfig.TabListener,
        View.OnFocusChangeListener, TextWatcher {
    private final static String LOG_TAG = LogTagBuilder.tagFor("BaseBrowserActivity");
    /**
     * Captured once when the object is built; every kiosk and security-mode check in this class
     * reads from this instance.
     */
    private final ConfigurationManager configurationManager = ConfigurationManager.getInstance();
    protected BrowserViewModel browserViewModel;
    /**
     * Read by the three ViewModelProvider lookups in onCreate, which run right after the injection
     * call.
     */
    ViewModelProvider.Factory viewModelFactory;
    /**
     * Stays null when onCreate skips setup or the module returns no fetcher, and each use below
     * checks for null first.
     */
    private CertificateFetcher sdkController;
    protected AppConfig browserController;
    /**
     * Kept in a field so that onCreate registers and onDestroy unregisters the same object; a
     * second method reference would be a different instance, and unregistering it would not match.
     */
    private final CertificateFetchCallback certificateCallback = this::onCertificateFetched;
    /**
     * At most one progress dialog exists at a time, because showProgressDialog dismisses the old
     * one before it creates or clears the next.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the dialog last taken from a tab in onTabChanged, so a later switch to a tab without a
     * pending dialog can dismiss it.
     */
    private Dialog currentDialog;

    protected AppBarLayout appBarLayout;
    protected ImageButton previousMatchButton;
    protected ImageButton nextMatchButton;
    SdkSettingsRepository watermarkConfig;
    protected AWUrlBar urlBar;
    protected AppCompatImageView urlBarIcon;
    protected Button fullscreenCancelButton;
    /**
     * closeIcon and scanIcon are lazily loaded caches, and applyBrowserTheme reloads both so that
     * a theme change gets fresh drawables.
     */
    protected Drawable closeIcon;
    protected Drawable scanIcon;
    /**
     * Non-null from showLandingPage until clearLandingFragment; isLandingFragmentShown also
     * requires isAdded, so a fragment created but not yet committed does not count as shown.
     */
    protected LandingFragment landingFragment;
    protected FrameLayout webViewContainer;
    /**
     * Within this class only attachTab assigns it, and many members use it without a null check,
     * so they expect a tab to have been attached.
     */
    public BrowserView currentTab;
    RelativeLayout exitFullscreenLayout;
    protected ImageButton clearUrlButton;
    protected ImageButton refreshButton;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RelativeLayout scepBannerLayout;
    protected Toolbar findInPageToolbar;
    protected FullscreenFlowController fullscreenFlowController;
    /**
     * Set through setFullscreenState; onExitFullscreen and the fullscreen context-menu item both
     * ask AppConfig for the opposite of this value.
     */
    private boolean fullScreen;
    private AlertDialog alertDialog;

    /**
     * Registered while the field initialises, during construction, because
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<Intent> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onEditBookmarkResult);

    /**
     * Only result code 1 from the edit screen leads to the deleted-bookmark snackbar; RESULT_OK
     * (-1), RESULT_CANCELED (0) and every other code are ignored.
     */
    void onEditBookmarkResult(ActivityResult result) {
        if (result.getResultCode() == 1) {
            onBookmarkDeleted();
        }
    }

    /**
     * Subclasses can replace this; the base version offers undo for the current tab's URL and
     * title.
     */
    protected void onBookmarkDeleted() {
        showCurrentBookmarkDeleted();
    }

    private Button exitFullscreenButton;
    private RelativeLayout fullscreenTutorialLayout;
    /**
     * Set in onCreateContextMenu and read in onContextItemSelected when the bookmark-link item is
     * chosen.
     */
    private WebView.HitTestResult hitTestResult;
    private AWEditText searchEditText;
    private HistoryViewModel landingViewModel;
    private TextView searchIndicator;
    /**
     * Last text searched in the page. The search field's watcher compares its text with this value
     * so that a restored query does not trigger a second search, and hideFindInPage writes it back
     * into the field.
     */
    String searchQuery = "";
    private NonCancellableTask tabViewModel;

    /**
     * Both branches set the same hint and differ only in the trailing button. Under restriction it
     * becomes INVISIBLE, which keeps its layout space; otherwise it shows the scan-QR icon with
     * its description.
     */
    protected void updateUrlBarIcons(AWUrlBar urlBar, ImageButton imageButton) {
        if (FeatureFlags.isRestricted()) {
            urlBar.setHint(R.string.url_bar_hint);
            imageButton.setVisibility(View.INVISIBLE);
        } else {
            urlBar.setHint(R.string.url_bar_hint);
            imageButton.setImageDrawable(getScanIcon());
            imageButton.setContentDescription(getString(R.string.btn_scan_qr_code_desc));
            imageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registered each time find-in-page opens, so match updates from the tab attached at that
     * moment reach the indicator; a tab attached later gets a listener only when openFindInPage
     * runs again.
     */
    private void observeFindResults() {
        currentTab.setNavigationListener((numberOfMatches, activeOrdinal) ->
                updateSearchIndicator(numberOfMatches, activeOrdinal));
    }

    /**
     * Passes each fetch result, with the banner view, to AppConfig, which decides how the banner
     * reflects it.
     */
    private void onCertificateFetched(CertificateFetchResult result) {
        AppConfig.getInstance().handleCertificateResult(result, scepBannerLayout);
    }

    /**
     * One-shot hint: on a non-blank page the snackbar appears once, and the setting is then set to
     * false so later loads skip it.
     */
    private void showTextZoomSnackbar() {
        if (!isNewTabPage() && (Boolean) PreferenceSetting.TextZoomSnackbarSetting.INSTANCE.getValue()) {
            View view = findViewById(android.R.id.content);
            AccessibleSnackbar.makeFromText(view, getString(R.string.default_text_zoom_snackbar), Snackbar.LENGTH_LONG).dismissWithAnnouncement();
            PreferenceSetting.TextZoomSnackbarSetting.INSTANCE.setValue(Boolean.FALSE);
        }
    }

    /**
     * Points the activity's own launch intent at MainActivity, so its extras and data go along,
     * and then finishes so that this uninitialised screen leaves the back stack.
     */
    private void launchMainActivity() {
        Logger2.logError(LOG_TAG, "App not ready. Returning");
        Intent launchIntent = getIntent();
        launchIntent.setComponent(new ComponentName(this, MainActivity.class));
        startActivity(launchIntent);
        finish();
    }

    /**
     * Runs when the URL bar gains focus. If it showed a real address, that text is replaced by
     * BrowserSDKUrlUtility.displayableURL of the tab's URL and the clear button appears. Otherwise
     * the bar is emptied and the trailing button depends on whether the tab is blank. For example,
     * a bar showing a short title for a loaded page switches to the displayable form of the page
     * URL itself.
     */
    private void prepareUrlBarForEditing(View view) {
        // Focusing the bar ends the launcher bookmark-search flow that showLandingPage starts, but
        // only when that flow is the current one.
        if (WebAnalyticsFlow.BOOKMARK_SEARCH_FROM_LAUNCHER.equals(WebAnalyticsTracker.current())) {
            WebAnalyticsTracker.endFlow(WebAnalyticsFlow.BOOKMARK_SEARCH_FROM_LAUNCHER);
        }
        // A fresh prediction adapter is attached on every focus gain.
        this.urlBar.setAdapter(new UrlPredictionAdapter(this));
        if (!this.urlBar.getText().toString().isEmpty() && !"about:blank".equals(this.urlBar.getText().toString())
                && !"New tab".equals(this.urlBar.getText().toString())) {
            this.urlBar.setText("");
            // A null tab URL becomes an empty string, so displayableURL never receives null.
            String url = getCurrentUrl() != null ? getCurrentUrl() : "";
            this.urlBar.setText(BrowserSDKUrlUtility.displayableURL(url));
            clearUrlButton.setImageDrawable(getClearIcon());
            clearUrlButton.setContentDescription(getString(R.string.clear_text_content_desc));
            clearUrlButton.setVisibility(View.VISIBLE);
        } else {
            this.urlBar.setText("");
            // With the bar emptied, a blank tab gets the scan button through updateUrlBarIcons,
            // while a loaded page hides the trailing button completely.
            if (TextUtils.isEmpty(getCurrentUrl()) || "about:blank".equals(getCurrentUrl())) {
                updateUrlBarIcons(this.urlBar, clearUrlButton);
            } else {
                clearUrlButton.setVisibility(View.GONE);
                this.urlBar.setHint(R.string.url_bar_hint);
            }
        }
        // While editing, refresh is hidden and the toolbar is forced visible; onUrlBarFocusLost
        // reverses both under the same flag.
        if (!FeatureFlags.isManagedDisabled()) {
            refreshButton.setVisibility(View.GONE);
            setToolbarVisible(true);
        }
        // Selecting the whole text means the first keystroke replaces the address instead of
        // appending to it.
        this.urlBar.setSelection(0, this.urlBar.getText().length());
        // hideFindInPage dereferences currentTab; onFocusChange calls this method only when
        // currentTab is non-null.
        hideFindInPage();
        setupUrlBarLayout();
        updateUrlBarPadding();
        BrowserUtils.showKeyboard(view);
    }

    /**
     * Called from onPause, and does nothing unless the SDK delegate is initialised. It pauses the
     * certificate fetcher, ends the analytics session and sends its report, then pauses the
     * AppConfig session; onResume restarts the fetcher and the analytics session.
     */
    private void releaseResources() {
        LanriLorBrowserApp context = LanriLorBrowserApp.getInstance();
        BrowserAnalytics sdkBinder = context.getSdkBinder();
        if (mSDKBaseActivityDelegate != null && mSDKBaseActivityDelegate.isInitialized()) {
            if (sdkController != null) {
                sdkController.pause();
            }
            if (sdkBinder != null) {
                sdkBinder.logSessionEnd();
                sdkBinder.launchReport();
            }
            AppConfig.getInstance().pauseSession();
        }
    }

    /**
     * Handles the result of the all-tabs screen, request 12327. The extras are checked in a fixed
     * order (tab_position, new_tab, last_tab_close), and the first key that applies wins because
     * each branch returns.
     */
    private void handleTabListResult(int resultCode, Intent intent) {
        if (resultCode != RESULT_OK) {
            Logger2.logInfo(LOG_TAG, "Handle tab list result is not ok");
            return;
        }
        // tab_position is acted on only when at least one tab exists, which keeps the clamp below
        // in range.
        if (intent.getExtras().containsKey("tab_position")
                && TabManager.getInstance().getTabCount() > 0) {
            int position = intent.getIntExtra("tab_position", 0);
            // A stale position is clamped to the last tab; with 3 tabs, position 7 becomes 2. A
            // missing value would default to 0.
            if (position >= TabManager.getInstance().getTabCount()) {
                position = TabManager.getInstance().getTabCount() - 1;
            }
            BrowserView k = TabManager.getInstance().getTab(position);
            // A tab holding a pending dialog is reopened through openTab with its own title and
            // URL instead of being switched to by index.
            if (k.hasPendingDialog()) {
                AppConfig.getInstance().openTab(k, null, k.getTitle(),
                        k.getUrl(), null, false, false, false, null);
                return;
            } else {
                AppConfig.getInstance().switchToTab(position, false);
                return;
            }
        }

        if (intent.getExtras().containsKey("new_tab")) {
            AppConfig.getInstance().openNewTab("about:blank", false, null, false);
            return;
        }
        // last_tab_close has an effect only in multi-tab kiosk mode, where the kiosk home page is
        // loaded again.
        if (intent.getExtras().containsKey("last_tab_close") &&
                configurationManager.getSecurityMode() == SecurityMode.KIOSK && configurationManager.isMultiTabKiosk()) {
            String kioskHome = ConfigurationManager.getInstance().getKioskHomeUrl();
            if (!(TextUtils.isEmpty(kioskHome) || "http://".equalsIgnoreCase(kioskHome) ||
                    "https://".equalsIgnoreCase(kioskHome))) {
                AppConfig.getInstance().loadUrl(kioskHome);
            } else {
                Logger2.logDebug(LOG_TAG, "Landing grid should be added already");
            }
        }
    }

    /**
     * Called once at the end of the setup branch of onCreate.
     */
    private void initializeBrowserServices() {
        NotificationHelper.requestNotificationPermission(this);
        NotificationHelper.createChannels();
    }

    /**
     * The exit button hides the overlay and then lets the flow controller leave fullscreen; the
     * cancel handler below only hides the overlay.
     */
    private void onExitFullscreenClick(View view) {
        setExitFullscreenTextAndShow();
        getFullscreenFlowController().runOnExitFullscreen(this);
    }

    private void onCancelExitFullscreenClick(View view) {
        setExitFullscreenTextAndShow();
    }

    /**
     * Consumes only an Enter key-down. Key-ups and other keys return false so the EditText still
     * handles them, and an empty field dismisses search without running one.
     */
    private boolean onSearchKey(View view, int keyCode, KeyEvent keyEvent) {
        if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            String searchString = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(searchString)) {
                AppConfig.getInstance().performSearch(searchEditText.getText().toString());
            }
            AppConfig.getInstance().dismissSearch();
            return true;
        }
        return false;
    }

    /**
     * searchQuery is cleared before hiding, so hideFindInPage writes an empty query back into the
     * field.
     */
    private void onExitFindInPage(View view) {
        searchQuery = "";
        hideFindInPage();
    }

    /**
     * In kiosk mode with long-press disabled the event is consumed and nothing happens. On an
     * unfocused bar the first long-press only gives it focus; once focused, returning false lets
     * the default text selection run.
     */
    private boolean onUrlBarLongClick(View view) {
        if (configurationManager.getSecurityMode() == SecurityMode.KIOSK && configurationManager.isLongPressDisabledInKiosk())
            return true;
        if (urlBar.hasFocus()) {
            return false;
        } else {
            urlBar.requestFocus();
            return true;
        }
    }

    /**
     * Any earlier alert is dismissed before the event is consumed. A null from take leaves no
     * alert on screen.
     */
    private void showAlertDialog(SingleUseValue<DialogMessage> event) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        DialogMessage dialogData = event.take();
        if (dialogData != null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle(dialogData.getTitle())
                    .setMessage(dialogData.getMessage())
                    .setPositiveButton(dialogData.getButtonText(), null)
                    .show();
        }
    }

    /**
     * A null message works as a hide command: the old dialog is dismissed and the field cleared.
     * Any other message shows a modal, indeterminate dialog that back presses and outside touches
     * cannot close.
     */
    private void showProgressDialog(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (message == null) {
            progressDialog = null;
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Posted through runOnUiThread from onConfigurationChanged.
     */
    private void onConfigChangedUi() {
        applyBrowserTheme();
    }

    /**
     * Runs from the 150 ms postDelayed in openFindInPage, after the toolbar has been made visible.
     */
    private void focusSearchField() {
        searchEditText.requestFocus();
        BrowserUtils.showKeyboard(searchEditText);
    }

    /**
     * activeOrdinal is zero-based, so 5 matches with ordinal 0 show "1/5". Zero matches show "0/0"
     * in red with both buttons disabled. The view is looked up by id on each call.
     */
    private void updateSearchIndicator(int numberOfMatches, int activeOrdinal) {
        TextView indicator = findViewById(R.id.search_indicator);
        if (numberOfMatches == 0) {
            indicator.setText("0/" + numberOfMatches);
            indicator.setTextColor(Color.RED);
            disableNextMatchButton();
            disablePreviousMatchButton();
        } else {
            indicator.setTextColor(ContextCompat.getColor(this, R.color.text_color));
            indicator.setText((activeOrdinal + 1) + "/" + numberOfMatches);
            enablePreviousMatchButton();
            enableNextMatchButton();
        }
    }

    /**
     * On focus loss the typed text is stored on the tab, the toolbar state is cleared, the
     * keyboard is hidden and AppConfig is told that editing ended. After that, a loaded page hides
     * the trailing button and a blank one gets the scan button.
     */
    private void onUrlBarFocusLost(View view) {
        BrowserView curTab = getCurrentTab();
        // Keep the typed text unless the tab shows the blocked-page placeholder
        if ((curTab != null) && !curTab.getUserAgent().equalsIgnoreCase(UrlUtils.getHost("http://AWB-Blocked.url/"))) {
            curTab.setUserEnteredUrl(urlBar.getText().toString());
        }
        browserController.clearToolbarState(null, null);
        BrowserUtils.hideKeyboard(view);
        browserController.onUrlEditEnd();
        urlBar.clearFocus();
        if (!FeatureFlags.isManagedDisabled()) {
            setToolbarVisible(false);
            if (!TextUtils.isEmpty(curTab.getUrl()) && !"about:blank".equals(curTab.getUrl())) {
                clearUrlButton.setVisibility(View.GONE);
            } else {
                updateUrlBarIcons(urlBar, clearUrlButton);
            }
            // trim makes whitespace-only text count as empty, so refresh stays hidden for an
            // address of only spaces.
            if (TextUtils.isEmpty(urlBar.getText().toString().trim())) {
                refreshButton.setVisibility(View.GONE);
            } else {
                refreshButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both observers are bound to this activity's lifecycle, so they receive events only while it
     * is active and are removed when it is destroyed.
     */
    private void observeDialogEvents() {
        browserViewModel.getDialogLiveData().observe(this, this::showAlertDialog);
    }

    private void observeProgressMessages() {
        browserViewModel.getStatusLiveData().observe(this, this::showProgressDialog);
    }

    /**
     * Gives the WebView a bottom margin equal to the app bar height. attachTab calls this through
     * appBarLayout.post so that getHeight returns the measured height instead of 0 before layout.
     */
    private void applyDexLayoutMargins() {
        ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, appBarLayout.getHeight());
        currentTab.getWebView().setLayoutParams(params);
    }

    @Override
    public void onModeChanged(Boolean given) {
        currentTab.setDesktopMode(given);
    }

    /**
     * The enable and disable helpers for both match buttons reset the same chevron image and
     * change only the enabled state.
     */
    public void enableNextMatchButton() {
        nextMatchButton.setImageResource(R.drawable.ic_chevron_down);
        nextMatchButton.setEnabled(true);
    }

    /**
     * The base version applies only the kiosk rules in applyKioskUrlBarRestrictions.
     */
    protected void applyUrlBarRestrictions() {
        applyKioskUrlBarRestrictions();
    }

    public void enablePreviousMatchButton() {
        previousMatchButton.setImageResource(R.drawable.ic_chevron_up);
        previousMatchButton.setEnabled(true);
    }

    protected void clearLandingFragment() {
        this.landingFragment = null;
    }

    /**
     * Shows the tutorial with both overlay buttons hidden; showFullscreenExitOverlay later shows
     * them and, while the tutorial is visible, relabels cancel as "stay in fullscreen".
     */
    public void showFullscreenTutorial() {
        exitFullscreenLayout.setVisibility(View.VISIBLE);
        fullscreenTutorialLayout.setVisibility(View.VISIBLE);
        exitFullscreenButton.setVisibility(View.GONE);
        fullscreenCancelButton.setVisibility(View.GONE);
    }

    /**
     * The tab is told the search ended on every call, but the field, keyboard and toolbar are
     * reset only when the toolbar is visible. The field gets searchQuery back, so reopening shows
     * the last query.
     */
    public void hideFindInPage() {
        currentTab.onSearchDismissed();
        if (findInPageToolbar.getVisibility() == View.VISIBLE) {
            searchEditText.clearFocus();
            searchEditText.setText(searchQuery);
            BrowserUtils.hideKeyboard(searchEditText);
            findInPageToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the attached-tab field, not TabManager's current tab as getCurrentTab does.
     */
    protected String getCurrentUrl() {
        return currentTab.getUrl();
    }

    /**
     * Hides the overlay and tutorial and resets the cancel label to plain Cancel after
     * showFullscreenExitOverlay may have changed it.
     */
    protected void setExitFullscreenTextAndShow() {
        exitFullscreenLayout.setVisibility(View.GONE);
        fullscreenTutorialLayout.setVisibility(View.GONE);
        fullscreenCancelButton.setText(R.string.cancel);
    }

    /**
     * On the new-tab page the URL is loaded directly. Otherwise the activity's pending transition
     * is set to none, and AppConfig navigates within the tab; onSuggestionSelected follows the
     * same two paths.
     */
    @Override
    public void onUrlSelected(String url) {
        if (isNewTabPage()) {
            browserController.loadUrl(url);
        } else {
            overridePendingTransition(0, 0);
            browserController.navigateTo(url, false);
        }
    }

    protected Drawable getClearIcon() {
        if (closeIcon == null) {
            closeIcon = AppCompatResources.getDrawable(this, R.drawable.ic_navigation_close);
        }
        return closeIcon;
    }

    public void clearSearchQuery() {
        searchQuery = "";
    }

    protected BrowserView getCurrentTab() {
        return TabManager.getInstance().getCurrentTab();
    }

    /**
     * Only non-empty text replaces the saved query, so closing with an empty field keeps the
     * previous query.
     */
    public void saveSearchQuery() {
        if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
            searchQuery = searchEditText.getText().toString();
        }
    }

    /**
     * Without a flow controller the generic exit label is used; otherwise the controller's exit
     * text is.
     */
    protected int getExitFullscreenLabelRes() {
        if (fullscreenFlowController == null) {
            return R.string.exit_fullscreen;
        } else {
            return fullscreenFlowController.getExitTabText();
        }
    }

    /**
     * If the toolbar is already open with text, the text is just selected for replacement.
     * Otherwise the toolbar opens, AppConfig starts a find, the counter is cleared and both match
     * buttons start disabled until results arrive.
     */
    public void openFindInPage() {
        searchEditText.setHint(R.string.find_in_page);
        boolean isInputValid = findInPageToolbar.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(searchEditText.getText().toString());
        if (isInputValid) {
            searchEditText.selectAll();
        } else {
            findInPageToolbar.setVisibility(View.VISIBLE);
            AppConfig.getInstance().startFind();
            // Text already in the field is swapped for searchQuery; an empty field is left empty
            // here.
            if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                searchEditText.setText(searchQuery);
            }
            searchIndicator.setText("");
            disableNextMatchButton();
            disablePreviousMatchButton();
        }
        // Focus and keyboard are requested 150 ms later instead of at once, after the visibility
        // change just made.
        searchEditText.postDelayed(this::focusSearchField, 150);
        observeFindResults();
    }

    @Override
    public void onEnterFullscreen() {
        // When TabManager reports a single special tab, fullscreen is toggled off first; the
        // current tab is closed in every case.
        TabManager manager = TabManager.getInstance();
        if (manager.hasSingleSpecialTab()) {
            onExitFullscreen();
        }
        manager.closeCurrentTab();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setExitFullscreenText(int exitFullscreenLabelRes) {
        exitFullscreenButton.setText(exitFullscreenLabelRes);
    }

    /**
     * Never returns null: FullscreenFlowController.DEFAULT is used when no controller has been
     * set.
     */
    public FullscreenFlowController getFullscreenFlowController() {
        return (fullscreenFlowController == null) ? FullscreenFlowController.DEFAULT : fullscreenFlowController;
    }

    /**
     * Pending fragment transactions are flushed first so that isAdded in isLandingFragmentShown is
     * current; a failure there is logged and does not stop the removal.
     */
    @Override
    public void removeView() {
        try {
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(LOG_TAG, "removeView: Exception while executing pending transactions: ", e);
        }
        if (isLandingFragmentShown()) {
            // commitAllowingStateLoss lets the removal go through even after onSaveInstanceState
            // instead of throwing.
            getSupportFragmentManager().beginTransaction().remove(landingFragment).commitAllowingStateLoss();
            clearLandingFragment();
        } else {
            webViewContainer.removeAllViews();
        }
    }

    /**
     * When there is no web container view the URL passed on is null, so the view model builds the
     * menu as if no page were loaded.
     */
    protected List getMenuItems() {
        View v = getWebContainerView();
        return browserViewModel.getMenuItems(isNewTabPage(), isLandingFragmentShown(), v == null ? null : getCurrentUrl());
    }

    public void setFullscreenState(boolean currentFullscreenState, FullscreenFlowController fullscreenFlowController) {
        this.fullScreen = currentFullscreenState;
        this.fullscreenFlowController = fullscreenFlowController;
    }

    /**
     * The default icon provider always comes first, followed by the view model's items in their
     * given order.
     */
    protected MainMenuAdapter2 createMainMenuAdapter() {
        List<MenuIconProvider> menu = new ArrayList<>();
        menu.add(DefaultMenuIconProvider.INSTANCE);
        menu.addAll(getMenuItems());
        return new MainMenuAdapter2(this, currentTab, menu);
    }

    /**
     * The localized message gets the alternate URL through String.format, and the snackbar's OK
     * action loads that URL through LoadUrlClickListener.
     */
    public void showAlternateUrlSnackbar(String alternateUrl) {
        View view = findViewById(android.R.id.content);
        AccessibleSnackbar.makeFromText(view,
                String.format(getString(R.string.load_alternate_url), alternateUrl), Snackbar.LENGTH_LONG).setActionResource(R.string.awsdk_dialog_okay, new LoadUrlClickListener(alternateUrl)).dismissWithAnnouncement();
    }

    @Override
    public void onClearFindMatches() {
        currentTab.onSearchDismissed();
    }

    protected Drawable getScanIcon() {
        if (scanIcon == null) {
            scanIcon = AppCompatResources.getDrawable(this, R.drawable.ic_media_scan);
        }
        return scanIcon;
    }

    /**
     * The actual deletion waits until the snackbar is dismissed. Dismissal by its undo action goes
     * only to AppConfig.undoBookmarkDelete and leaves the store untouched; any other dismissal,
     * such as a timeout or a swipe, deletes the bookmark.
     */
    public void showBookmarkDeletedSnackbar(View view, final String url, final String title) {
        AccessibleSnackbar snackbar = AccessibleSnackbar.makeFromText(view,
                getString(R.string.bookmark_deleted), Snackbar.LENGTH_LONG).setActionResource(R.string.undo, (v) -> AppConfig.getInstance().undoBookmarkDelete());
        snackbar.dismissWithAnnouncement();
        snackbar.materialSnackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                if (event != Snackbar.Callback.DISMISS_EVENT_ACTION) {
                    // Without bookmark sync the entry is deleted locally. With sync it is marked
                    // DELETED_NOT_SYNCED and a task is queued for the launcher with the URL and
                    // title, so the removal can be synced later.
                    if (!configurationManager.isSyncBookmarks()) {
                        BookmarkStore.getSharedInstance().deleteBookmark(url);
                    } else {
                        Logger2.logDebug(LOG_TAG, "sync bookmark deletion");
                        BookmarkStore.getSharedInstance().setSyncState(url, BookmarkSyncType.DELETED_NOT_SYNCED.getValue());
                        BookmarkTaskLauncher.getInstance().enqueueTask(url, title, 1);
                    }
                    // The custom favicon is cleared on both the local and the sync path, but never
                    // after undo.
                    BookmarkStore.getSharedInstance().favIconStore.get().clearCustomFavicon(url);
                }
            }
        });
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it calls onClearDataConfirmed
     * with retry false; showRestartDialog does the same but passes its retry argument through.
     */
    @Override
    public void showUnknownErrorDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.mag_error_unknown)
                .setCancelable(false)
                .setPositiveButton(R.string.awsdk_dialog_okay,
                        (dialog, which) -> BrowserUtils.onClearDataConfirmed(dialog, false)).create().show();
    }

    public int getFindInPageVisibility() {
        return findInPageToolbar.getVisibility();
    }

    public void showBookmarkAddedSnackbar(View view, String url, String title) {
        AccessibleSnackbar snackbar = AccessibleSnackbar.makeFromResource(view,
                R.string.bookmark_added_generic, Snackbar.LENGTH_SHORT);
        snackbar.setActionResource(R.string.edit, new EditBookmarkClickListener(url, title));
        snackbar.dismissWithAnnouncement();
    }

    @Override
    public void loadFilteredUrl(String url, String filteredUrl) {
        browserController.loadUrl(url);
        filteredUrl = "http://" + filteredUrl + "/";
        browserController.navigateToHost(filteredUrl);
    }

    /**
     * A null here means no page container; isNewTabPage then returns false, and getMenuItems
     * passes a null URL.
     */
    protected abstract View getWebContainerView();

    /**
     * Launched through activityResultLauncher, so the result arrives in onEditBookmarkResult and
     * not in onActivityResult.
     */
    protected void openEditBookmark(String name, String url) {
        Intent intent = new Intent(this, EditBookmarkActivity.class);
        intent.putExtra("bookmark_name", name);
        intent.putExtra("bookmark_url", url);
        activityResultLauncher.launch(intent);
    }

    public abstract void updateTabLayout();

    /** Shows or leaves fullscreen under the given flow controller's texts. */
    public abstract void setFullscreen(boolean fullscreen, FullscreenFlowController flowController);

    // The screen callbacks each browser screen (phone, tablet) implements for its own layout.

    public abstract boolean onInterceptTouch(View view, MotionEvent touchEvent);

    public abstract void onNavUpdate();

    public abstract void onCertificateReceived(BrowserSDKWebCertificate certificate);

    public abstract void onUrlBarFocusChanged(int progress, boolean hasFocus);

    public abstract void onPageUrlChanged(String currentPageUrl);

    public abstract void onSecurityStateChanged();

    public abstract void clearHistoryAndCookies();

    public abstract void onTabAttached(BrowserView tab);

    public abstract void onNavProgress(int progress);

    public abstract void setUrlBarCompact(boolean focus);

    public abstract void refreshNavState();

    public abstract void updateTitleBar();

    public abstract void resetUrlBar();

    public abstract void onHideBottomNav();

    public abstract void onTabPaused();

    public abstract void onDesktopModeChanged(boolean isOn, boolean applyForWholeDomain);

    public abstract void onTabLoaded();

    public abstract void onReceivedError(int errorCode, String errorMessage);

    public abstract void onDownloadRequested(Object cookie, Uri sourceUri);

    public abstract void onTabClosed(BrowserView tab, String urlHost, int tabCount);

    public abstract void hideToolbarInFullscreen();

    public abstract void onShowBottomNav();

    public abstract void setProgressVisibleFromFlag(boolean progressVisibility);

    /**
     * The new controller takes effect at once, and the exit button is relabelled with its text or
     * the default.
     */
    @Override
    public void onFullscreenFlowChanged(FullscreenFlowController controller) {
        fullscreenFlowController = controller;
        setExitFullscreenText(getExitFullscreenLabelRes());
    }

    protected void openBlankTab() {
        browserController.openNewTab("about:blank", false, null, false);
    }

    @Override
    public void refreshCurrentTab() {
        if (currentTab != null) {
            currentTab.refreshPage();
        }
    }

    protected abstract void resetFrameForNewTab();

    @Override
    public void onReloadRequested() {
        browserController.reloadOrStop();
    }

    /**
     * Returns early when no tab is attached. Otherwise focus leaves the URL bar and its keyboard
     * is hidden before focus moves down into the WebView of TabManager's current tab.
     */
    @Override
    public void focusWebView() {
        if (currentTab == null) {
            return;
        }
        urlBar.clearFocus();
        BrowserUtils.hideKeyboard(urlBar);
        getCurrentTab().getWebView().requestFocus(View.FOCUS_DOWN);
        getCurrentTab().hideKeyboard();
    }

    /**
     * The web view container anchors the snackbar, and the title comes from TabManager's current
     * tab.
     */
    public void showCurrentBookmarkDeleted() {
        showBookmarkDeletedSnackbar(webViewContainer, getCurrentUrl(), getCurrentTab().getTitle());
    }

    public void showFullscreenExitOverlay() {
        exitFullscreenLayout.setVisibility(View.VISIBLE);
        exitFullscreenButton.setVisibility(View.VISIBLE);
        fullscreenCancelButton.setVisibility(View.VISIBLE);
        if (fullscreenTutorialLayout.getVisibility() == View.VISIBLE) {
            fullscreenCancelButton.setText(R.string.stay_in_fullscreen);
        }
    }

    /**
     * Does nothing before the offline check when in single-tab kiosk mode. On a blank page the
     * trailing button becomes scan; otherwise it is hidden, and the refresh button shows stop
     * while progress is below 100 and refresh at 100. At progress 42, for example, the close icon
     * appears with the cancel-load description.
     */
    protected void updateNavigationButtons() {
        if (configurationManager.getSecurityMode() != SecurityMode.KIOSK || configurationManager.isMultiTabKiosk()) {
            if (isBlankPage()) {
                updateUrlBarIcons(urlBar, clearUrlButton);
            } else {
                clearUrlButton.setVisibility(View.GONE);
                if (currentTab.getProgress() < 100) {
                    refreshButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_navigation_close));
                    refreshButton.setContentDescription(getString(R.string.btn_cancel_page_load_content_desc));
                } else {
                    refreshButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_time_repeat));
                    refreshButton.setContentDescription(getString(R.string.refresh_page_content_desc));
                }
            }
        }
        // Offline-capable mode hides refresh regardless of the icon chosen above.
        if (FeatureFlags.isOfflineCapable()) {
            refreshButton.setVisibility(View.GONE);
        }
    }
    protected abstract void setToolbarVisible(boolean visible);

    @Override
    public void onAlternateUrlAvailable(String alternateURL) {
        showAlternateUrlSnackbar(alternateURL);
    }

    /**
     * Each back press undoes one layer in order: the find toolbar first, then URL-bar focus, and
     * only then finishing, which a lockdown state blocks.
     */
    @Override
    public void handleBack() {
        if (getFindInPageVisibility() == View.VISIBLE) {
            clearSearchQuery();
            hideFindInPage();
        } else if (urlBar.hasFocus()) {
            urlBar.clearFocus();
        } else if (!BrowserUtils.checkLockdownState()) {
            finish();
        }
    }

    /**
     * AppConfig receives whichever view is on screen, the landing fragment's or the WebView
     * container, before the all-tabs screen opens. Request code 12327 sends its result to
     * handleTabListResult.
     */
    protected void openAllTabs() {
        if (isLandingFragmentShown()) {
            browserController.prepareTabView(landingFragment.getView(), true);
        } else {
            browserController.prepareTabView(webViewContainer, false);
        }
        Intent i = new Intent(this, AllTabsActivity.class);
        i.putExtra("TABPOSITION", browserController.getCurrentTabPosition());
        startActivityForResult(i, 12327);
    }

    @Override
    public void hideUrlKeyboard() {
        BrowserUtils.hideKeyboard(urlBar);
    }

    /**
     * 0 gives a short toast, and any other value, including negatives, gives a long one.
     */
    @Override
    public void showToast(String message, int length) {
        if (length == 0) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    protected void updateClearButtonVisibility() {
        if (!FeatureFlags.isSyncEnabled()) {
            clearUrlButton.setVisibility(View.GONE);
        } else {
            clearUrlButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An existing fragment tagged "landingFrag" is removed and the queue flushed before a new
     * fragment is made. The new fragment is not added yet, so the isLandingFragmentShown check is
     * false and the swap below runs.
     */
    @Override
    public void showLandingPage() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment frag = manager.findFragmentByTag("landingFrag");
        if (frag != null) {
            manager.beginTransaction().remove(frag).commitAllowingStateLoss();
            clearLandingFragment();
        }
        getSupportFragmentManager().executePendingTransactions();
        landingFragment = new LandingFragment();
        if (!isLandingFragmentShown()) {
            // The WebView is detached before the container is replaced, and the tag lets the next
            // call find and remove this fragment.
            webViewContainer.removeView(currentTab.getWebView());
            webViewContainer.removeAllViews();
            manager.beginTransaction().setCustomAnimations(R.anim.anim_fade_in,
                    R.anim.anim_fade_out,
                    R.anim.anim_fade_in,
                    R.anim.anim_fade_out)
                    .replace(R.id.webview_container, landingFragment, "landingFrag").commitAllowingStateLoss();
            urlBar.setText("");
            if (FeatureFlags.isOfflineCapable() || FeatureFlags.isManagedDisabled()) {
                refreshUrlBarState();
            }
            // Starts the flow that prepareUrlBarForEditing ends when the bar gets focus, and
            // swipe-to-refresh is turned off while no page is shown.
            WebAnalyticsTracker.Companion.startFlow(WebAnalyticsFlow.BOOKMARK_SEARCH_FROM_LAUNCHER);
            setSwipeRefreshEnabled(false);
        }
    }

    /**
     * Start padding is always small_padding; end padding grows to browse_text_view_height only
     * when sync is enabled.
     */
    protected void updateUrlBarPadding() {
        Resources resources = getResources();
        int padding = (int) resources.getDimension(R.dimen.small_padding);
        int endPadding = FeatureFlags.isSyncEnabled() ? (int) resources.getDimension(R.dimen.browse_text_view_height) : padding;
        urlBar.setPaddingRelative((int) resources.getDimension(R.dimen.small_padding),
                0, endPadding, 0);
    }

    /**
     * The swipe spinner always stops. In single-tab kiosk mode the method returns right after
     * that; otherwise the refresh icon is restored, and refresh shows (and clear hides) only when
     * the bar is unfocused and holds non-blank text.
     */
    @Override
    public void onPageLoadFinished() {
        stopRefreshing();
        if (!FeatureFlags.isOfflineCapable()) {
            if (configurationManager.getSecurityMode() != SecurityMode.KIOSK || configurationManager.isMultiTabKiosk()) {
                refreshButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_time_repeat));
                refreshButton.setContentDescription(getString(R.string.refresh_page_content_desc));
            } else {
                return;
            }
            if (urlBar.isFocused() || TextUtils.isEmpty(urlBar.getText().toString().trim())) {
                return;
            } else {
                refreshButton.setVisibility(View.VISIBLE);
            }
            clearUrlButton.setVisibility(View.GONE);
        }
    }

    /**
     * A focused bar is left alone so page updates do not overwrite what the user is typing;
     * "about:blank" and the localized new-tab title both show as an empty bar.
     */
    @Override
    public void updateUrlBarText(String url) {
        if (!urlBar.isFocused()) {
            if (!"about:blank".equalsIgnoreCase(url) && !getString(R.string.new_tab).equalsIgnoreCase(url)) {
                urlBar.setText(url);
            } else {
                urlBar.setText("");
            }
        }
    }

    /**
     * Non-empty text is centred, while an empty bar is start-aligned and vertically centred so the
     * hint reads from the start.
     */
    protected void addUrlBarGravityListener() {
        urlBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    urlBar.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                } else {
                    urlBar.setGravity(Gravity.CENTER);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The new tab is reloaded on every change. If it holds a pending dialog, the flag is cleared
     * and that dialog becomes currentDialog and is shown; otherwise a dialog still showing from an
     * earlier tab is dismissed.
     */
    @Override
    public void onTabChanged(BrowserView tab) {
        tab.reload();
        if (tab.hasPendingDialog()) {
            tab.setDialogPending(false);
            currentDialog = tab.getCurrentDialog();
            if (null != currentDialog) {
                currentDialog.show();
            }
        } else if (null != currentDialog && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * In fullscreen, a long-press on an unknown or image target shows the exit overlay. Returning
     * false leaves the long click unconsumed so the context menu can still open, while kiosk mode
     * with long-press disabled consumes it.
     */
    boolean onWebViewLongClick(View view) {
        if (configurationManager.getSecurityMode() == SecurityMode.KIOSK && configurationManager.isLongPressDisabledInKiosk()) {
            return true;
        }
        WebView.HitTestResult result = currentTab.getHitTestResult2(view);
        if (result != null && (result.getType() == WebView.HitTestResult.UNKNOWN_TYPE || result.getType() == WebView.HitTestResult.IMAGE_TYPE)) {
            showExitFullscreenIfNeeded();
        }
        return false;
    }

    /**
     * Mirrors onPageLoadFinished, showing the stop icon while loading, and is skipped in
     * offline-capable and single-tab kiosk modes.
     */
    @Override
    public void onPageLoadStarted() {
        if (!FeatureFlags.isOfflineCapable() && (configurationManager.getSecurityMode() != SecurityMode.KIOSK || configurationManager.isMultiTabKiosk())) {
            refreshButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_navigation_close));
            refreshButton.setContentDescription(getString(R.string.btn_cancel_page_load_content_desc));
            if (urlBar.isFocused() || TextUtils.isEmpty(urlBar.getText().toString().trim())) {
                return;
            } else {
                refreshButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Under DeX only the tab's toolbar handling runs. Otherwise AppConfig sees the event first,
     * and the || short-circuit means the tab sees it only if AppConfig did not consume it.
     */
    boolean onWebViewTouch(View view, MotionEvent event) {
        if (DexConfig.isDexConfigured(getResources().getConfiguration())) {
            return currentTab.onToolbarTouch(event, appBarLayout);
        }
        return AppConfig.getInstance().handleTouch(view, event) || currentTab.onToolbarTouch(event, appBarLayout);
    }

    protected abstract void refreshUrlBarState();

    /**
     * Reloads the current tab, recolours the certificate banner and its text, reloads the cached
     * icons and the refresh drawable so they follow the new theme, and rethemes the landing
     * fragment when it is shown.
     */
    protected void applyBrowserTheme() {
        BrowserView curTab = TabManager.getInstance().getCurrentTab();
        if (null != curTab) {
            curTab.reload();
        }
        if (null != scepBannerLayout) {
            scepBannerLayout.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.browser_color));
        }
        TextView scepDetails = findViewById(R.id.txt_scep_banner);
        scepDetails.setTextColor(ContextCompat.getColor(this, R.color.awb_white));
        AppCompatButton button = findViewById(R.id.btn_scep_details);
        button.setTextColor(ContextCompat.getColor(this, R.color.awb_white));
        scanIcon = AppCompatResources.getDrawable(this, R.drawable.ic_media_scan);
        closeIcon = AppCompatResources.getDrawable(this, R.drawable.ic_navigation_close);
        refreshButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_time_repeat));
        if (isLandingFragmentShown()) {
            landingFragment.applyTheme();
        }
    }

    public abstract void setupUrlBarLayout();

    /**
     * The find toolbar starts hidden, and every find-in-page view is looked up here, so this must
     * run before openFindInPage, hideFindInPage or the match-button helpers.
     */
    public void initFindInPageViews() {
        findInPageToolbar = findViewById(R.id.find_in_page_toolbar);
        findInPageToolbar.setContentInsetsAbsolute(0, 0);
        findInPageToolbar.setVisibility(View.GONE);

        ImageButton exitFindInPage = findViewById(R.id.exit_find_in_page_toolbar);
        exitFindInPage.setOnClickListener(this::onExitFindInPage);

        searchEditText = findViewById(R.id.search_text);
        // Runs on both focus gain and loss; focusSearchField shows the keyboard after requesting
        // focus, so its show comes after this hide.
        searchEditText.setOnFocusChangeListener((View view, boolean b) -> BrowserUtils.hideKeyboard(view));

        searchIndicator = findViewById(R.id.search_indicator);
        searchIndicator.setText("");

        nextMatchButton = findViewById(R.id.next_match);
        previousMatchButton = findViewById(R.id.previous_match);
        nextMatchButton.setImageResource(R.drawable.ic_chevron_down);
        previousMatchButton.setImageResource(R.drawable.ic_chevron_up);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A search runs only when the text differs from searchQuery. Typing "fooa" after
                // "foo" searches "fooa", while setText restoring "foo" runs none; clearing the
                // field sets searchQuery to "" without a search.
                boolean isInputChanged = !searchQuery.equals(searchEditText.getText().toString());
                if (isInputChanged) {
                    if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                        AppConfig.getInstance().performSearch(searchEditText.getText().toString());
                    }
                    searchQuery = searchEditText.getText().toString();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field clears the counter and AppConfig's results and disables both
                // buttons, so no stale matches remain navigable.
                boolean isSearchQueryEmpty = searchEditText.getText().toString().equals("");
                if (isSearchQueryEmpty) {
                    searchIndicator.setText("");
                    AppConfig.getInstance().clearFindResults();
                    nextMatchButton.setImageResource(R.drawable.ic_chevron_down);
                    previousMatchButton.setImageResource(R.drawable.ic_chevron_up);
                    previousMatchButton.setEnabled(false);
                    nextMatchButton.setEnabled(false);
                }
            }
        });
        searchEditText.setOnKeyListener(this::onSearchKey);

        // true moves to the next match and false to the previous one.
        nextMatchButton.setOnClickListener((View v) -> AppConfig.getInstance().findMatch(true));
        previousMatchButton.setOnClickListener((View v) -> AppConfig.getInstance().findMatch(false));
    }

    @Override
    public void setSwipeRefreshEnabled(boolean given) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(given);
        }
    }

    @Override
    public void onFindInPageClosed() {
        saveSearchQuery();
        hideFindInPage();
    }

    protected void setupUrlBarLongClick() {
        urlBar.setOnLongClickListener(this::onUrlBarLongClick);
    }

    @Override
    public void onProgressChanged(int newProgress, boolean isOnLoading) {
        // Reaching 100 triggers the one-time text-zoom hint check on each load that completes.
        if (newProgress >= 100) {
            showTextZoomSnackbar();
        }
    }

    @Override
    public void clearUrlBarFocus() {
        urlBar.clearFocus();
    }

    protected boolean isTextZoomFeatureEnabled() {
        return (Boolean) BrowserSetting.HideNavigationControlsInKioskMode.INSTANCE.getValue();
    }

    @Override
    public void onFindMatchesReset() {
        currentTab.onSearchDismissed();
    }

    public boolean isLtrLayout() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
    }

    @Override
    public void updateCertificateIcon(int certStatus) {
        // Single-tab kiosk mode shows no certificate icon. The icon is shown only while the bar is
        // unfocused; a focused bar has all compound drawables cleared.
        if (configurationManager.getSecurityMode() == SecurityMode.KIOSK && !configurationManager.isMultiTabKiosk()) {
            return;
        }
        Drawable certificateIcon = WebCertificateUi.instance.getCertificateIcon(this, certStatus);
        if (!urlBar.hasFocus()) {
            urlBar.setCompoundDrawablesRelativeWithIntrinsicBounds(certificateIcon, null, null, null);
        } else {
            urlBar.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    protected boolean isLandingFragmentShown() {
        return landingFragment != null && landingFragment.isAdded();
    }

    /**
     * Counts as blank when no tab is attached, and "about:blank" is matched without regard to
     * case.
     */
    protected boolean isBlankPage() {
        return currentTab == null || TextUtils.isEmpty(getCurrentUrl())
                || "about:blank".equalsIgnoreCase(getCurrentUrl());
    }

    @Override
    public void onEditBookmarkRequested(String url, String title) {
        openEditBookmark(title, url);
    }

    @Override
    public void onExitFullscreen() {
        AppConfig.getInstance().setFullscreenMode(!isFullScreen());
    }

    /**
     * Unlike isBlankPage, also requires a web container view, so it returns false when none exists
     * even on a blank tab.
     */
    public boolean isNewTabPage() {
        return (getWebContainerView() != null) && (TextUtils.isEmpty(getCurrentUrl()) ||
                "about:blank".equalsIgnoreCase(getCurrentUrl()));
    }

    @Override
    public void showRestartDialog(boolean retry) {
        new AlertDialog.Builder(this)
                .setMessage(String.format(getString(R.string.browser_needs_to_be_restarted), getString(R.string.app_name)))
                .setCancelable(false)
                .setPositiveButton(R.string.awsdk_dialog_okay,
                        (dialog, which) -> BrowserUtils.onClearDataConfirmed(dialog, retry)).create().show();
    }

    @Override
    public void showExitFullscreenIfNeeded() {
        if (isFullScreen()) {
            showFullscreenExitOverlay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Routes each finished activity by request code. Codes 12321 and 12322 both read the "url"
        // extra but pass it to loadBookmarkUrl and openUrl respectively, and 12324 hands every
        // result, cancels included, to the view model's file-chooser handler.
        switch (requestCode) {
            case 1153:
                // Only a successful result with a non-null intent forwards the SCAN_RESULT extra.
                if (resultCode == RESULT_OK && intent != null) {
                    String result = intent.getStringExtra("SCAN_RESULT");
                    AppConfig.getInstance().handleScanResult(result);
                }
                return;
            case 12321:
                if (resultCode == RESULT_OK) {
                    AppConfig.getInstance().loadBookmarkUrl(intent.getStringExtra("url"));
                }
                return;
            case 12322:
                if (resultCode == RESULT_OK) {
                    AppConfig.getInstance().openUrl(intent.getStringExtra("url"));
                }
                return;
            case 12324:
                browserViewModel.onFileChooserResult(resultCode, intent);
                return;
            case 12325:
                if (resultCode == RESULT_OK) {
                    logout();
                }
                return;
            case 12326:
                if (resultCode == RESULT_OK) {
                    AppConfig.getInstance().handleLoginResult();
                }
                return;
            case 12327:
                handleTabListResult(resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes to browserController, while the dispatcher callback registered in onCreate calls
        // AppConfig.getInstance().
        browserController.handleBackPress();
    }

    @Override
    public abstract void onCloseFullScreen(View from);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A shown landing fragment is dropped on any configuration change and AppConfig reloads
        // its config; the theme is reapplied only when the app is ready.
        if (isLandingFragmentShown()) {
            getSupportFragmentManager().beginTransaction().remove(landingFragment).commitAllowingStateLoss();
            clearLandingFragment();
            AppConfig.getInstance().reloadConfig();
        }
        if (isAppReady()) {
            runOnUiThread(this::onConfigChangedUi);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_bookmark_url) {
            // The hit-test extra holds the long-pressed target, sanitised with UrlUtils when the
            // non-FQDN handling applies, and it opens the add screen with a null name.
            String url = hitTestResult.getExtra();

            if (NonFqdnUtil.shouldHandleNonFqdnBug(this)) {
                url = UrlUtils.sanitize(hitTestResult.getExtra());
            }
            Intent intent = new Intent(this, AddBookmarkActivity.class);
            intent.putExtra("bookmark_name", (String) null);
            intent.putExtra("bookmark_url", url);
            startActivity(intent);
        } else if (id == R.id.menu_open_fullscreen) {
            AppConfig.getInstance().setFullscreenMode(!fullScreen);
        } else if (!currentTab.onMenuItemSelected(item.getItemId(), fullScreen)) {
            Toast.makeText(getApplicationContext(), getString(R.string.option_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup happens only when the SDK delegate is initialised; otherwise the activity
        // hands off to MainActivity and finishes.
        if (mSDKBaseActivityDelegate != null && mSDKBaseActivityDelegate.isInitialized()) {
            AndroidInjection.inject(this);
            LanriLorBrowserApp context = LanriLorBrowserApp.getInstance();
            context.initSdkAsync();
            sdkController = CertificateModule.getInstance().getCertificateFetcher();
            if (configurationManager.isEncryptCookies()) {
                // The file sits under the parent of the cache directory, the app data directory,
                // in app_webview/Cookies.aux; its presence leads to the cookie database being
                // deleted.
                File file = new File(getApplicationContext().getCacheDir().getParent() + "/app_webview/Cookies.aux");
                if (file.exists()) {
                    configurationManager.deleteCookieDb(getApplicationContext());
                }
            }
            if (null != sdkController) {
                // The callback is registered and the retry count and timeout come from
                // configuration before any fetch is resumed in onResume.
                sdkController.registerCallback(certificateCallback);
                sdkController.setRetryAttempts(configurationManager.getScepMaxRetryAttempts());
                sdkController.setFetchTimeout(configurationManager.getScepRetryTimeout());
            }
            browserViewModel = new ViewModelProvider(this, viewModelFactory).get(BrowserViewModel.class);
            tabViewModel = new ViewModelProvider(this, viewModelFactory).get(NonCancellableTask.class);
            landingViewModel = new ViewModelProvider(this, viewModelFactory).get(HistoryViewModel.class);
            observeDialogEvents();
            observeProgressMessages();
            // Enabled from creation, so this callback receives back presses from the dispatcher
            // for as long as the activity's lifecycle lasts.
            OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    AppConfig.getInstance().handleBackPress();
                }
            };
            getOnBackPressedDispatcher().addCallback(this, backCallback);
            initializeBrowserServices();
            // Runs after the observers are attached, so dialog or status events emitted during the
            // migration reach the UI.
            browserViewModel.migrateKeyValuesOnUpgrade();
        } else {
            Logger2.logError(LOG_TAG, "App not ready. Returning");
            launchMainActivity();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // A context menu is built only outside single-tab kiosk mode, with long-press on links
        // allowed and fullscreen not enforced; otherwise hitTestResult keeps its previous value.
        if ((configurationManager.getSecurityMode() != SecurityMode.KIOSK
                || configurationManager.isMultiTabKiosk()) && !configurationManager.isLongPressDisabledOnLinks() &&
                !getFullscreenFlowController().getEnforceFullscreenMode()) {
            hitTestResult = currentTab.resolveHitTestResult(menu, getMenuInflater(), v, fullScreen);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same callback instance registered in onCreate is removed, and AppConfig is told the
        // activity is gone.
        if (isAppReady()) {
            if (null != sdkController) {
                sdkController.unregisterCallback(certificateCallback);
            }
            AppConfig.getInstance().onDestroyed();
        }
    }

    @Override
    public void onFocusChange(final View view, boolean hasFocus) {
        // Acts only for the URL bar's id and only when a tab is attached; both AppConfig
        // notifications run before the bar is prepared or torn down.
        if (view.getId() == R.id.current_url && currentTab != null) {
            browserController.onUrlFocusChanged(hasFocus);
            browserController.onUrlBarFocus(hasFocus);
            if (hasFocus) {
                prepareUrlBarForEditing(view);
                if (this instanceof PhoneBrowserActivity) {
                    ((PhoneBrowserActivity) this).setClearButtonVisible(false);
                }
            } else {
                onUrlBarFocusLost(view);
                if (this instanceof PhoneBrowserActivity) {
                    ((PhoneBrowserActivity) this).setClearButtonVisible(true);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseResources();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAppReady()) {
            // The certificate fetch resumes only if one was in progress when onPause paused it.
            if (null != sdkController && sdkController.isFetchInProgress()) {
                sdkController.resume();
            }
            LanriLorBrowserApp application = LanriLorBrowserApp.getInstance();
            BrowserAnalytics sdkBinder = application.getSdkBinder();
            if (sdkBinder != null) {
                sdkBinder.logSessionStart();
            }
        }
        // Bookmark widgets are updated on every resume, even when the app is not ready.
        WidgetUpdater.updateBookmarksWidgets();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // AppConfig writes its state before super is called, so that state is part of the saved
        // bundle.
        if (mSDKBaseActivityDelegate != null && mSDKBaseActivityDelegate.isInitialized()) {
            AppConfig.getInstance().saveState(outState);
            browserViewModel.updateProgressIndicator();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public abstract void onShowFullScreen(View view);

    @Override
    protected void onStop() {
        super.onStop();
        if ((Boolean) BrowserSetting.EnableWebRtc.INSTANCE.getValue()) {
            if (currentTab != null) {
                currentTab.setHomeUrl("if(window.localStream){window.localStream.getVideoTracks().forEach((track) => track.stop());}");
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Watches URL-bar text only while the bar has focus. Empty text on a blank tab brings back
        // the scan button, empty text on a loaded page hides it, and any text shows the clear
        // button.
        if (urlBar.isFocused()) {
            if (TextUtils.isEmpty(urlBar.getText())) {
                if (currentTab != null && (TextUtils.isEmpty(getCurrentUrl()) || "about:blank".equals(getCurrentUrl()))) {
                    updateUrlBarIcons(urlBar, clearUrlButton);
                } else {
                    urlBar.setHint(R.string.url_bar_hint);
                    clearUrlButton.setVisibility(View.GONE);
                }
            } else {
                clearUrlButton.setImageDrawable(getClearIcon());
                clearUrlButton.setContentDescription(getString(R.string.clear_text_content_desc));
                clearUrlButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTimeOut(ActivityTimeoutHandler activityTimeoutListener) {
        // Ignored while browserController reports an active session; otherwise the base timeout
        // runs, AppConfig is notified and the session manager marks the session expired.
        if (!browserController.isSessionActive()) {
            super.onTimeOut(activityTimeoutListener);
            AppConfig.getInstance().onSessionTimeout();
            Logger2.logDebug(LOG_TAG, "Login: timeout: timeout called on " + getClass().getName());
            activityTimeoutListener.getSessionManager().setSessionExpired(true);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key interaction is reported to AppConfig.
        AppConfig.getInstance().onUserActivity();
    }

    @Override
    public void onSuggestionSelected(String url) {
        if (isNewTabPage()) {
            browserController.loadUrl(url);
        } else {
            overridePendingTransition(0, 0);
            browserController.navigateTo(url, false);
        }
    }

    @Override
    public void showToastMessage(int messageRes) {
        // Values of zero or below are ignored, so callers can pass 0 for no message.
        if (messageRes > 0) {
            Toast.makeText(this, getString(messageRes), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void attachTab(BrowserView newTab) {
        // Pending fragment work is flushed so that isAdded is current before the landing fragment
        // check.
        try {
            getSupportFragmentManager().executePendingTransactions();
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(LOG_TAG, "Exception while executing pending transactions", e);
        }
        if (isLandingFragmentShown()) {
            getSupportFragmentManager().beginTransaction().remove(landingFragment).commitAllowingStateLoss();
            clearLandingFragment();
        }
        if (FeatureFlags.isOfflineCapable() || FeatureFlags.isManagedDisabled()) {
            resetFrameForNewTab();
        }
        // The container is emptied even when newTab is null, which leaves the frame blank and
        // currentTab unchanged.
        webViewContainer.removeAllViews();
        if (null == newTab) {
            Logger2.logError(LOG_TAG, "Webview null. Cant add it to frame");
            return;
        }
        currentTab = newTab;

        // Under DeX the margin is applied after the next layout pass so that the app bar height is
        // known.
        if (DexConfig.isDexConfigured(getResources().getConfiguration())) {
            appBarLayout.post(() -> {
                applyDexLayoutMargins();
            });
        }
        // These listeners are set on each attached WebView, so touch and long-press handling
        // follows whichever tab is shown.
        currentTab.getWebView().setOnTouchListener(this::onWebViewTouch);
        currentTab.getWebView().setOnLongClickListener(this::onWebViewLongClick);
        webViewContainer.addView(newTab.getWebView());
    }

    @Override
    public void onUserUrlChanged(String url) {
        currentTab.setUserEnteredUrl(url);
    }

    public void initFullscreenViews() {
        exitFullscreenLayout = findViewById(R.id.exit_fullscreen_layout);
        exitFullscreenLayout.setOnClickListener((View.OnClickListener) this);
        // A long-press on the exit layout is always consumed and handed to AppConfig.
        exitFullscreenLayout.setOnLongClickListener(view -> {
            AppConfig.getInstance().handleExitFullscreenLongPress();
            return true;
        });

        exitFullscreenButton = findViewById(R.id.btn_exit_fullscreen);
        fullscreenCancelButton = findViewById(R.id.btn_cancel_exit_fullscreen);
        exitFullscreenButton.setOnClickListener(this::onExitFullscreenClick);
        fullscreenCancelButton.setOnClickListener(this::onCancelExitFullscreenClick);
        fullscreenTutorialLayout = findViewById(R.id.fullscreen_tutorial);
    }

    @Override
    public boolean showWatermark() {
        return watermarkConfig.isWatermarkEnabled();
    }

    public void initScepBanner() {
        scepBannerLayout = findViewById(R.id.scep_banner);
        AppCompatButton button = findViewById(R.id.btn_scep_details);
        button.setOnClickListener(view -> AppConfig.getInstance().showScepDetails());
    }

    @Override
    public void onTabSwitched(int previousTab, int currentTab) {

    }

    public void initSwipeRefresh() {
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Without restore enabled the layout is found but gets no refresh listener or colours; a
        // pull then reaches no handler here, and the spinner stops only when stopRefreshing runs.
        if (BrowserUtils.isRestoreEnabled()) {
            swipeRefreshLayout.setColorSchemeResources(R.color.browser_accent_color);
            swipeRefreshLayout.setOnRefreshListener(() -> {
                AppConfig.getInstance().refreshPage(true);
            });
        }
    }

    @Override
    public void onUrlBarDismissed() {
        urlBar.clearFocus();
    }

    public void stopRefreshing() {
        // Does nothing when the layout is missing or not refreshing.
        if (null != swipeRefreshLayout && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void disableNextMatchButton() {
        nextMatchButton.setImageResource(R.drawable.ic_chevron_down);
        nextMatchButton.setEnabled(false);
    }

    @Override
    public void hideWebViewKeyboard() {
        BrowserUtils.hideKeyboard(currentTab.getWebView());
    }

    @Override
    public void showUnsecureWarning() {
        WebCertificateDialogs.showUnsecureWarning(this);
    }

    public void disablePreviousMatchButton() {
        previousMatchButton.setImageResource(R.drawable.ic_chevron_up);
        previousMatchButton.setEnabled(false);
    }

    protected void applyKioskUrlBarRestrictions() {
        // Offline-capable mode makes the URL bar fully non-interactive (disabled, unfocusable,
        // unclickable, no hint) and hides refresh; managed-enabled mode instead lets the subclass
        // refresh the bar's state.
        if (FeatureFlags.isOfflineCapable()) {
            urlBar.setEnabled(false);
            urlBar.setTextColor(ContextCompat.getColor(this, R.color.url_bar_kiosk_mode_color));
            urlBar.setFocusable(false);
            urlBar.setFocusableInTouchMode(false);
            urlBar.setClickable(false);
            urlBar.setHint("");
            refreshButton.setVisibility(View.GONE);
        }
        if (FeatureFlags.isManagedEnabled()) {
            refreshUrlBarState();
        }
    }

    /**
     * Carries one URL from showAlternateUrlSnackbar to AppConfig.loadUrl when the snackbar action
     * is tapped.
     */
    static class LoadUrlClickListener implements View.OnClickListener {
        String url;

        LoadUrlClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            AppConfig.getInstance().loadUrl(url);
        }
    }

    /**
     * Stores two strings and passes them to AppConfig.editBookmark in the order they were stored.
     */
    static class EditBookmarkClickListener implements View.OnClickListener {
        String name;
        String url;

        EditBookmarkClickListener(String name, String url) {
            this.name = name;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            AppConfig.getInstance().editBookmark(name, url);
        }
    }
}
