/*
 * Drives the phone browser screen: a toolbar with a URL bar, a page-load progress bar, a web view
 * container, a fullscreen container and a bottom navigation bar with a popup main menu. Page, tab
 * and navigation callbacks arrive through the listener interfaces it implements, and most user
 * actions are passed on to the shared AppConfig controller, held as browserController. Views are
 * looked up once in initViews, which onCreate runs only when the app is ready, so later lifecycle
 * hooks check for nulls. Many URL-bar changes are skipped when the security mode is KIOSK and the
 * kiosk URL bar is not editable, leaving that layout fixed. The currentTab, urlBar and button
 * fields are shared with the base activity and are reassigned through tab callbacks.
 */
package com.lanrilor.browser.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.BaseBrowserActivity;
import com.lanrilor.browser.R;
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.config.SecurityMode;
import com.lanrilor.browser.ui.fullscreenflowcontroller.FullscreenFlowController;
import com.lanrilor.browser.ui.helper.ScrollingProgressBarBehavior;
import com.lanrilor.browser.ui.mainmenu.MainMenuAdapter2;
import com.lanrilor.browser.ui.mainmenu.MenuItemClickHandler;
import com.lanrilor.browser.ui.views.MenuPopup;
import com.lanrilor.visionux.ui.components.BottomNavigationView;
import com.bradaria.websdk.features.BrowserSDKWebCertificate;
import com.bradaria.websdk.utility.BrowserSDKUrlUtility;

import animation.ProgressBarAnimation;
import app.state.AppState;
import app.ui.certificate.WebCertificateDialogs;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.browser.util2.WebCertificateUi;
import app.browser.controller.AppConfig;
import app.preferences.FeatureFlags;
import app.browser.util.BrowserUtils;
import app.nav.NavMenuController;
import app.nav.ToolbarListener;
import app.browser.settings.BrowserSetting2;
import app.snackbar.AccessibleSnackbar;
import app.browser.BrowserView;
import ui.textzoom.TextZoomBottomSheet;
import analytics.WebAnalyticsTracker;
import activity.WebViewTab;

import java.lang.ref.WeakReference;

/**
 * Restricted browser Activity.
 */

public class PhoneBrowserActivity extends BaseBrowserActivity
                                  implements TextView.OnEditorActionListener,
                                  View.OnClickListener, AppConfig.TabListener,
                                  ToolbarListener {
    private static final String TAG = LogTagBuilder.tagFor("PhoneBrowserActivity");
    private Toolbar toolbar;
    private FrameLayout fullscreenContainer;
    private RelativeLayout progressBarLayout;
    private ProgressBar progressBar;
    private LinearLayout urlBarContainer;
    private LinearLayout bottomSheetLayout;
    private BottomNavigationView bottomNavigationView;
    private View bottomNavToolbarShadow;
    /**
     * Singleton captured when the activity is built; every kiosk check and print or tutorial flag
     * below reads from it.
     */
    private final ConfigurationManager configurationManager = ConfigurationManager.getInstance();
    /**
     * Shown only in the compact, unfocused URL-bar layout; its position also feeds the
     * certificate-icon hit test in onUrlBarTouch.
     */
    private ImageButton tunnelIndicator;
    /**
     * Held weakly, so after the popup is collected get() returns null; isMenuShowing checks for
     * that before any cast or dismiss.
     */
    public WeakReference menuPopupRef;
    private NavMenuController bottomNavController;
    /**
     * One-shot flag: set in onCreate and cleared on the first onResume, so the activity start
     * timing is marked once per creation and not on every resume.
     */
    private boolean freshLaunch;

    /**
     * Shared first step of the bottom-nav actions, so that no nav action runs with the keyboard
     * focus or the popup menu still open.
     */
    private void clearUrlFocus() {
        if (urlBar.hasFocus()) {
            urlBar.clearFocus();
        }
        dismissPopupMenu();
    }

    private Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Runs for bottom-nav position 0. It goes back only when the tab reports isSearchActive; with
     * no tab it just clears focus and the menu.
     */
    private void handleBackNav() {
        clearUrlFocus();
        if (currentTab != null && currentTab.isSearchActive()) {
            browserController.goBack();
        }
    }

    /**
     * Must run after setContentView, since it looks up the nav view and its shadow;
     * NavMenuController gets the nav menu and this activity as listener.
     */
    private void initBottomNav() {
        bottomNavigationView = findViewById(R.id.vision_bottom_nav);
        bottomNavToolbarShadow = findViewById(R.id.bottomnav_toolbar_shadow);
        bottomNavController = new NavMenuController(this, bottomNavigationView.getMenu());
        bottomNavController.setup(bottomNavigationView, this);
    }

    /**
     * Runs for bottom-nav position 1 and only calls goForward while the current tab reports
     * isInFullscreenMode.
     */
    private void handleForwardNav() {
        clearUrlFocus();
        if (currentTab != null && currentTab.isInFullscreenMode()) {
            browserController.goForward();
        }
    }

    /**
     * Runs for bottom-nav position 5. Non-WebViewTab tabs only log. For a WebViewTab with printing
     * enabled and no landing fragment attached, it calls toggleFullscreen and returns; otherwise a
     * shown landing page only logs, and any other case shows a toast.
     */
    private void printPage() {
        clearUrlFocus();
        if (getCurrentTab() instanceof WebViewTab) {
            if (configurationManager.isPrintingEnabled()) {
                if (landingFragment == null || !landingFragment.isAdded()) {
                    currentTab.toggleFullscreen();
                    return;
                }
            }

            if (isLandingFragmentShown()) {
                Logger2.logDebug(TAG, "Printing is not allowed in landing page");
                return;
            }

            Toast.makeText(this,
                           AppState.getInstance().getContext().getString(R.string.print_allowed_after_page_load),
                           Toast.LENGTH_SHORT).show();
        } else {
            Logger2.logDebug(TAG, "Printing is not allowed in this tab");
        }
    }

    /**
     * Touch listener for the URL bar. It acts only on ACTION_UP and only when the URL bar is
     * interactive, that is not locked kiosk. If a start drawable is present, the pair from
     * getIconPositions gives x bounds; a tap with x inside (first, second], for example x=30 with
     * bounds (0, 48), opens certificate info and consumes the event.
     */
    private boolean onUrlBarTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP &&
            (configurationManager.getSecurityMode() != SecurityMode.KIOSK ||
             configurationManager.isKioskUrlBarEditable())) {

            // Index 0 of getCompoundDrawablesRelative is the start drawable; with no security icon
            // there is nothing to hit-test.
            if (urlBar.getCompoundDrawablesRelative()[0] != null) {
                Pair certPair = WebCertificateUi.instance.getIconPositions(isLtrLayout(),
                                                                     tunnelIndicator, urlBar);

                if ((event.getX() > (float) certPair.first) &&
                    (event.getX() <= (float) certPair.second)) {
                    browserController.showCertificateInfo(currentTab);
                    return true;
                }
            }
        }
        return false;
    }

    private void goHome() {
        clearUrlFocus();
        browserController.loadHomePage();
    }

    /**
     * Rebuilds the progress bar layout params from scratch each call. In fullscreen or secure mode
     * the bar sits at the top with a zero margin; otherwise it is pushed down by the theme's
     * actionBarSize so it sits under the toolbar.
     */
    private void updateProgressBarLayout() {
        CoordinatorLayout.LayoutParams params =
                new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.MATCH_PARENT);
        if (isFullScreen() || FeatureFlags.isSecureModeOn()) {
            params.topMargin = 0;
            progressBarLayout.setLayoutParams(params);
        } else {
            TypedValue typedValue = new TypedValue();
            // If the theme lacks actionBarSize, topMargin keeps its default and the bar overlays
            // the toolbar.
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data,
                                                                             getResources().getDisplayMetrics());

                params.topMargin = actionBarHeight;
            }

        }

        // Attached on every rebuild because new LayoutParams carry no behavior; without this the
        // bar would not react to scrolling.
        params.setBehavior(new ScrollingProgressBarBehavior(this, null));
        progressBarLayout.setLayoutParams(params);
    }

    /**
     * Small steps jump straight to the value and bigger steps animate. With the bar at 40, a
     * target of 45 (difference 5) is set directly, while 80 (difference 40) animates from 40 to 80
     * over 300 ms. A negative difference, such as a new load dropping back to 10, is always under
     * 10 and so set directly; 0 resets at once.
     */
    private void animateProgressTo(int progressPercentage) {
        if (progressPercentage == 0) {
            setProgressValue(progressPercentage);
        } else if (progressPercentage - progressBar.getProgress() < 10) {
            setProgressValue(progressPercentage);
        } else {
            ProgressBarAnimation progressBarAnimation =
                    new ProgressBarAnimation(progressBar, progressBar.getProgress(), progressPercentage);

            progressBarAnimation.setDuration(300L);
            progressBar.startAnimation(progressBarAnimation);
        }
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * Hiding also resets the progress to 0 and stops any running animation, so the next load
     * starts from an empty bar and an old animation cannot refill it.
     */
    private void setProgressVisible(int progressVisibility) {
        if (View.GONE == progressVisibility) {
            progressBar.setProgress(0);
            if (progressBar.getAnimation() != null) {
                progressBar.getAnimation().cancel();
            }
            progressBar.clearAnimation();
        }

        progressBar.setVisibility(progressVisibility);
    }

    /**
     * Cancels and clears any running ProgressBarAnimation so it cannot overwrite the value just
     * set.
     */
    private void setProgressValue(int percentage) {
        progressBar.setProgress(percentage);
        if (progressBar.getAnimation() != null) {
            progressBar.getAnimation().cancel();
        }

        progressBar.clearAnimation();
    }

    /**
     * Used when a tab is attached: a load in progress (strictly between 0 and 100) animates toward
     * the tab's value, while 0 or 100 hides the bar. currentTab must be non-null here.
     */
    private void syncProgressWithPage() {
        if (currentTab.getProgress() < 100 && currentTab.getProgress() > 0) {
            animateProgressTo(currentTab.getProgress());
        } else {
            setProgressVisible(View.GONE);
        }
    }

    /**
     * A down-touch while the URL bar has focus only dismisses the keyboard and is consumed, so the
     * first tap outside the bar does not also reach the page.
     */
    @Override
    public boolean onInterceptTouch(View view, MotionEvent touchEvent) {
        if (touchEvent.getAction() == MotionEvent.ACTION_DOWN && urlBar.hasFocus()) {
            urlBar.clearFocus();
            BrowserUtils.hideKeyboard(urlBar);
            return true;
        }

        return false;
    }

    /**
     * Ignored once the fragment manager has saved state, because fragment transactions after that
     * point throw IllegalStateException. Also ignored when the controller rejects user actions.
     */
    @Override
    public void onDismiss() {
        if (getSupportFragmentManager().isStateSaved()) {
            Logger2.logDebug(TAG, "Fragment manager state saved. Ignoring nav click");
            return;
        }

        if (!browserController.canHandleUserAction()) {
            return;
        }
        if (urlBar.hasFocus()) {
            urlBar.clearFocus();
        }
        dismissPopupMenu();
        browserController.handleDismiss();
    }

    /**
     * Hides the bottom bar before opening find-in-page; hideFindInPage below shows it again.
     */
    @Override
    public void onNavUpdate() {
        if (bottomNavigationView.getVisibility() == View.VISIBLE) {
            browserController.hideBottomNav();
        }

        openFindInPage();
    }

    /**
     * Restores the bottom nav that onNavUpdate hid while find-in-page was open.
     */
    @Override
    public void hideFindInPage() {
        super.hideFindInPage();
        browserController.showBottomNav();
    }

    /**
     * Certificate dialogs are shown only when the URL bar is interactive; in a locked kiosk the
     * certificate is ignored.
     */
    @Override
    public void onCertificateReceived(BrowserSDKWebCertificate certificate) {
        if (configurationManager.getSecurityMode() != SecurityMode.KIOSK ||
            configurationManager.isKioskUrlBarEditable()) {
            WebCertificateDialogs.showCertificateDialog(this, certificate);
        }
    }

    /**
     * After the focus change the bar ends unfocused, and the icons are picked from its text. Empty
     * text hides refresh and shows the empty-page icons when the page is blank, or just the hint
     * otherwise. Non-empty text removes the security and tunnel icons and shows refresh.
     */
    @Override
    public void onUrlBarFocusChanged(int progress, boolean hasFocus) {
        if (hasFocus) {
            browserController.reload();
        }

        urlBar.clearFocus();

        if (configurationManager.getSecurityMode() != SecurityMode.KIOSK ||
            configurationManager.isKioskUrlBarEditable()) {
            if (TextUtils.isEmpty(urlBar.getText().toString().trim())) {
                refreshButton.setVisibility(View.GONE);

                if (TextUtils.isEmpty(getCurrentUrl()) ||
                    "about:blank".equalsIgnoreCase(getCurrentUrl())) {
                    updateUrlBarIcons(urlBar, clearUrlButton);
                } else {
                    urlBar.setHint(R.string.url_bar_hint);
                    clearUrlButton.setVisibility(View.GONE);
                }
            } else {
                urlBar.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                browserController.setSecurityIconVisible(false);
                browserController.setTunnelIndicatorVisible(false);
                refreshButton.setVisibility(View.VISIBLE);
                clearUrlButton.setVisibility(View.GONE);
            }
        }

        updateNavigationButtons();
    }

    /**
     * Hides the keyboard and find-in-page on every URL change. The text is replaced only while the
     * bar is unfocused, so typing is not overwritten. about:blank becomes empty text, and any
     * data: URL shows only the "data:" prefix; for example "data:text/html,abc" displays as
     * "data:". Kiosk restrictions are applied last so they win over the state set here.
     */
    @Override
    public void onPageUrlChanged(String currentPageUrl) {
        BrowserUtils.hideKeyboard(currentTab.getWebView());
        hideFindInPage();

        if (!urlBar.isFocused()) {
            if ("about:blank".equalsIgnoreCase(currentPageUrl)) {
                urlBar.setText("");
            } else if (currentPageUrl.startsWith("data:")) {
                urlBar.setText("data:");
            } else {
                urlBar.setText(BrowserSDKUrlUtility.displayableURL(currentPageUrl));

                if (configurationManager.getSecurityMode() == SecurityMode.KIOSK &&
                    !configurationManager.isKioskUrlBarEditable()) {
                    refreshButton.setVisibility(View.GONE);
                    updateClearButtonVisibility();
                } else {
                    refreshButton.setVisibility(View.VISIBLE);
                    clearUrlButton.setVisibility(View.GONE);
                }
            }
        }

        applyKioskUrlBarRestrictions();
    }

    /**
     * Locked kiosk keeps its fixed bar. Otherwise the security drawable is shown only while
     * unfocused, so it never overlaps text being edited; onUrlBarTouch relies on this start
     * drawable for its hit test.
     */
    @Override
    public void onSecurityStateChanged() {
        if (configurationManager.getSecurityMode() == SecurityMode.KIOSK &&
            !configurationManager.isKioskUrlBarEditable()) {
            return;
        }


        if (!urlBar.hasFocus()) {
            urlBar.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.ic_security_spam_with_padding),
                                                                                                    null,
                                                                                                    null,
                                                                                                    null);
        } else {
            urlBar.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Clears cookies, cache, history and sessions before loading the home page, so the home page
     * loads with nothing from the previous session.
     */
    @Override
    public void clearHistoryAndCookies() {
        BrowserUtils.hideKeyboard(currentTab.getWebView());
        BrowserUtils.clearCookiesAndCache();
        Logger2.logDebug(TAG,
                  "Clearing history and cookies based on clearCookieAndHistoryWithHome value");
        BrowserUtils.clearHistoryAndSessions();
        browserController.loadUrl(BrowserUtils.getHomePage());
    }

    /**
     * Stores the tab before updating buttons and progress, since both read currentTab.
     */
    @Override
    public void onTabAttached(BrowserView tab) {
        currentTab = tab;
        updateNavigationButtons();
        syncProgressWithPage();
    }

    /**
     * Skipped when restricted; otherwise NavMenuController schedules the selection on the bottom
     * nav view.
     */
    @Override
    public void onNavProgress(int progress) {
        if (!FeatureFlags.isRestricted()) {
            bottomNavController.scheduleSelect(bottomNavigationView);
        }
    }

    @Override
    protected View getWebContainerView() {
        return currentTab.getWebView();
    }

    /**
     * Opens the text-zoom bottom sheet, only for WebViewTab tabs; other tab types do nothing.
     */
    @Override
    public void updateTabLayout() {
        if (currentTab instanceof WebViewTab) {
            TextZoomBottomSheet textZoomBottomSheetDialogFragment =
                    new TextZoomBottomSheet(currentTab);
            textZoomBottomSheetDialogFragment.show(getSupportFragmentManager(),
                                                                  TextZoomBottomSheet.tag);
        }

    }

    /**
     * Skipped for a locked kiosk. The tunnel indicator appears only when the bar is unfocused and
     * focus is true; then the start padding makes room for it. Both branches set the same
     * container margins and end padding and differ only in indicator visibility and start padding.
     */
    @Override
    public void setUrlBarCompact(boolean focus) {
        if (configurationManager.getSecurityMode() == SecurityMode.KIOSK &&
            !configurationManager.isKioskUrlBarEditable()) {
            return;
        }

        if (!urlBar.hasFocus() && focus) {
            tunnelIndicator.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                  LinearLayout.LayoutParams.FILL_PARENT);

            int padding = (int)
                                      getResources().getDimension(R.dimen.phone_url_bar_vertical_margin);

            params.setMargins(padding, padding, padding, padding);
            urlBarContainer.setLayoutParams(params);
            urlBar.setPaddingRelative((int)
                                          getResources().getDimension(R.dimen.url_bar_padding_with_tunnel_indicator),
                                                                  0,
                                                                  (int)
                                                                          getResources().getDimension(R.dimen.browse_text_view_height),
                                                                  0);
        } else {
            tunnelIndicator.setVisibility(View.GONE);

            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                                  LinearLayout.LayoutParams.FILL_PARENT);

            int padding = (int)
                                      getResources().getDimension(R.dimen.phone_url_bar_vertical_margin);

            params.setMargins(padding, padding, padding, padding);
            urlBarContainer.setLayoutParams(params);
            urlBar.setPaddingRelative((int)
                                          getResources().getDimension(R.dimen.small_padding),
                                                                  0,
                                                                  (int)
                                                                          getResources().getDimension(R.dimen.browse_text_view_height),
                                                                  0);
        }
    }

    /**
     * Shows the app bar again for a new tab; the progress bar layout is recomputed so its top
     * margin matches the now visible toolbar.
     */
    @Override
    protected void resetFrameForNewTab() {
        appBarLayout.setVisibility(View.VISIBLE);
        updateProgressBarLayout();
    }

    /**
     * Entering fullscreen records an analytics event, hides the toolbar (unless the landing page
     * is shown) and the bottom sheet, marks the tab fullscreen and announces the flow's message
     * through an accessible snackbar. Leaving restores toolbar, bottom sheet and progress margin
     * and resets the tab with FullscreenFlowController.DEFAULT.
     */
    @Override
    public void setFullscreen(boolean fullscreen, FullscreenFlowController flowController) {
        if (fullscreen) {
            WebAnalyticsTracker.track(WebAnalyticsFlow.FULL_SCREEN_ENTERED);

            setFullscreenState(true, flowController);
            if (!isLandingFragmentShown()) {
                getToolbar().setVisibility(View.GONE);
                // Recomputed after hiding the toolbar so the bar moves to a zero top margin.
                updateProgressBarLayout();
            }
            bottomSheetLayout.setVisibility(View.GONE);
            currentTab.setIsFullScreenView(true, flowController);

            if (!flowController.getSkipFullscreenFtue() &&
                configurationManager.shouldShowFullscreenTutorial()) {
                configurationManager.setShowFullscreenTutorial(true);
                showFullscreenTutorial();
            }

            AccessibleSnackbar.makeFromText(findViewById(android.R.id.content),
                                            getString(flowController.getFullscreenEnterToastMsg()),
                                            0).dismissWithAnnouncement();
        } else {
            setFullscreenState(false, FullscreenFlowController.DEFAULT);
            setExitFullscreenTextAndShow();
            getToolbar().setVisibility(View.VISIBLE);
            updateProgressBarLayout();
            bottomSheetLayout.setVisibility(View.VISIBLE);
            currentTab.setIsFullScreenView(false, FullscreenFlowController.DEFAULT);
        }
    }

    /**
     * Enables or disables the bottom-nav items from the current tab's search-active and fullscreen
     * flags; with no tab the items keep their state.
     */
    @Override
    public void refreshNavState() {
        if (currentTab != null) {
            bottomNavController.updateEnabled(currentTab.isSearchActive(),
                                                              currentTab.isInFullscreenMode());
        }
    }

    /**
     * An open popup menu takes the back press first; only when no menu was dismissed does the base
     * back handling run.
     */
    @Override
    public void handleBack() {
        if (dismissPopupMenu()) {
            return;
        }
        super.handleBack();
    }

    @Override
    protected void openAllTabs() {
        dismissPopupMenu();
        super.openAllTabs();
    }

    /**
     * The visible argument is not read here; only the URL bar container margins are reset to
     * small_padding.
     */
    @Override
    protected void setToolbarVisible(boolean visible) {
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                              LinearLayout.LayoutParams.FILL_PARENT);
        int padding = (int) getResources().getDimension(R.dimen.small_padding);

        params.setMargins(padding, padding, padding, padding);
        urlBarContainer.setLayoutParams(params);
    }

    /**
     * Shows the bookmark-added snackbar for the current URL and tab title; getCurrentTab() must
     * return a tab here.
     */
    @Override
    public void updateTitleBar() {
        showBookmarkAddedSnackbar(webViewContainer, getCurrentUrl(), getCurrentTab().getTitle());
    }

    /**
     * Acts only for an interactive bar that holds no text (after trimming): refresh and tunnel
     * icons are hidden, the toolbar shown and the empty-bar icons set.
     */
    @Override
    public void resetUrlBar() {
        if ((configurationManager.getSecurityMode() != SecurityMode.KIOSK ||
             configurationManager.isKioskUrlBarEditable()) &&
            TextUtils.isEmpty(urlBar.getText().toString().trim())) {
            refreshButton.setVisibility(View.GONE);
            tunnelIndicator.setVisibility(View.GONE);
            getToolbar().setVisibility(View.VISIBLE);
            updateUrlBarIcons(urlBar, clearUrlButton);
        }
    }

    @Override
    public void onHideBottomNav() {
        Logger2.logDebug(TAG, "onHideBottomNav");
        bottomNavigationView.setVisibility(View.GONE);
        bottomNavToolbarShadow.setVisibility(View.GONE);
    }

    /**
     * Returns true only when a showing popup was dismissed; handleBack uses this to consume the
     * back press. The controller is told of the menu state change before the popup closes.
     */
    public boolean dismissPopupMenu() {
        if (isMenuShowing()) {
            browserController.onMenuStateChanged();
            ((MenuPopup) menuPopupRef.get()).dismiss();
            return true;
        }
        return false;
    }

    /**
     * Paired with onTabLoaded, which resumes the same web view.
     */
    @Override
    public void onTabPaused() {
        if (currentTab != null) {
            currentTab.pauseWebView();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Hides the app bar and moves the progress bar to the top; restoreUiState uses this for
     * restricted secure mode.
     */
    @Override
    protected void refreshUrlBarState() {
        appBarLayout.setVisibility(View.GONE);
        updateProgressBarLayout();
    }

    /**
     * Runs the base theme first, then recolours toolbar, URL bar, bottom nav and containers. The
     * clear button icon is then picked from content: an empty bar on an empty or about:blank page
     * gets the scan icon, and typed text gets the clear icon unless sync is enabled. The menu is
     * rebuilt last so an open popup uses the new colours.
     */
    @Override
    protected void applyBrowserTheme() {
        super.applyBrowserTheme();
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.awb_white));
        urlBar.setBackgroundColor(ContextCompat.getColor(this, R.color.awb_url_bar_background_color));
        urlBar.setHintTextColor(ContextCompat.getColor(this, R.color.awb_landing_page_text_color));
        urlBar.setTextColor(ContextCompat.getColor(this, R.color.awb_url_text_color));
        updateNavigationButtons();
        bottomNavigationView.setItemTextColor(bottomNavigationView.buildDefaultTintList());
        bottomNavigationView.setSelectedTintColor(ContextCompat.getColor(this, R.color.actionNeutral));
        bottomNavigationView.setItemIconTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.toolbar_icon_tint)));
        urlBar.setBackgroundResource(R.drawable.url_bar_rounded);
        urlBarIcon.setColorFilter(ContextCompat.getColor(this, R.color.toolbar_icon_tint));
        refreshNavState();
        bottomNavigationView.setBackgroundColor(ContextCompat.getColor(this, R.color.backgroundBarBottom));
        webViewContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.awb_white));
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.awb_white));

        if (TextUtils.isEmpty(urlBar.getText().toString().trim())) {
            if (currentTab != null) {
                if (TextUtils.isEmpty(getCurrentUrl()) ||
                    "about:blank".equals(getCurrentUrl())) {
                    clearUrlButton.setImageDrawable(getScanIcon());
                }
            }
        } else {
            if (!FeatureFlags.isSyncEnabled()) {
                clearUrlButton.setImageDrawable(getClearIcon());
            }
        }
        dismissMenuIfOpen();
    }

    /**
     * Controls urlBarIcon, not clearUrlButton: it is hidden when asked to hide or when text zoom
     * is enabled, and shown otherwise.
     */
    public void setClearButtonVisible(boolean visible) {
        if (!visible || isTextZoomFeatureEnabled()) {
            urlBarIcon.setVisibility(View.GONE);
        } else {
            urlBarIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Desktop mode on records an analytics event; in both directions the toast differs by whether
     * the choice applies to the whole domain or to this page only.
     */
    @Override
    public void onDesktopModeChanged(boolean isOn, boolean applyForWholeDomain) {
        if (isOn) {
            WebAnalyticsTracker.track(WebAnalyticsFlow.WEBSITE_LOADED_IN_DESKTOP_MODE);
            if (applyForWholeDomain) {
                Toast.makeText(this,
                               getString(R.string.desktop_view_global),
                               Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this,
                               getString(R.string.desktop_view),
                               Toast.LENGTH_SHORT).show();
            }

        } else {
            if (applyForWholeDomain) {
                Toast.makeText(this,
                               getString(R.string.mobile_view_global),
                               Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this,
                               getString(R.string.mobile_view),
                               Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same visibility rule as setClearButtonVisible, but keyed on the restricted flag: restricted
     * or text zoom hides urlBarIcon.
     */
    public void updateClearButton() {
        if (FeatureFlags.isRestricted() ||
            isTextZoomFeatureEnabled()) {
            urlBarIcon.setVisibility(View.GONE);
        } else {
            urlBarIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values strictly between 0 and 100 show the bar; changeProgress chooses an animated or a
     * direct update. 0 and 100 both hide it, which also resets it to 0 for the next load.
     */
    @Override
    public void onProgressChanged(int currentProgress, boolean changeProgress) {
        super.onProgressChanged(currentProgress, changeProgress);
        if (currentProgress > 0 && currentProgress < 100) {
            if (progressBar.getVisibility() != View.VISIBLE) {
                setProgressVisible(View.VISIBLE);
            }

            if (changeProgress) {
                animateProgressTo(currentProgress);
            } else {
                progressBar.setProgress(currentProgress);
            }
        } else {
            setProgressVisible(View.GONE);
        }
    }

    /**
     * Handler for bottom-nav position 4: toggles the popup.
     */
    public void onMenuToggle() {
        if (isMenuShowing()) {
            dismissPopupMenu();
        } else {
            showMainMenu();
        }
    }

    /**
     * Rebuilds an open popup: the old one is dismissed and showMainMenu builds a new adapter and
     * popup; a closed menu stays closed.
     */
    public void dismissMenuIfOpen() {
        if (isMenuShowing()) {
            ((MenuPopup) menuPopupRef.get()).dismiss();
            showMainMenu();
        }
    }

    /**
     * Locked kiosk layout: the URL bar is disabled, unfocusable and unclickable, and its text is
     * centred. Refresh, tunnel indicator and hint are removed, the container gets the toolbar
     * colour and phone margins, and the padding is recalculated.
     */
    protected void applyKioskLayout() {
        urlBar.setEnabled(false);
        LinearLayout containerView = findViewById(R.id.url_bar_container);
        containerView.setBackgroundColor(ContextCompat.getColor(this, R.color.awb_toolbar_color));
        urlBar.setFocusable(false);
        urlBar.setClickable(false);
        urlBar.setTextColor(ContextCompat.getColor(this, R.color.url_bar_kiosk_mode_color));
        refreshButton.setVisibility(View.GONE);
        updateClearButtonVisibility();
        tunnelIndicator.setVisibility(View.GONE);
        urlBar.setHint("");

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                              LinearLayout.LayoutParams.FILL_PARENT);

        float xPadding = getResources().getDimension(R.dimen.phone_url_bar_vertical_margin);
        float yPadding = getResources().getDimension(R.dimen.phone_url_bar_vertical_margin);
        params.setMargins((int) xPadding, (int) yPadding, (int) xPadding, (int) yPadding);
        urlBar.setGravity(Gravity.CENTER);
        urlBarContainer.setLayoutParams(params);
        updateUrlBarPadding();
    }

    @Override
    public void onTabLoaded() {
        if (currentTab != null) {
            currentTab.resumeWebView();
        }
    }

    /**
     * Must run after setContentView. The controller is fetched and registered as tab listener
     * before any view wiring, since listeners set here call back into it. Fields shared with the
     * base class (appBarLayout, urlBar, buttons, webViewContainer) are assigned here, and the
     * init* helpers at the end use them.
     */
    protected void initViews() {
        browserController = AppConfig.getInstance();
        browserController.setTabListener(this);
        appBarLayout = findViewById(R.id.app_bar);
        toolbar = findViewById(R.id.restricted_browser_toolbar);
        urlBar = findViewById(R.id.current_url);
        clearUrlButton = findViewById(R.id.clear_url_text);
        urlBarIcon = findViewById(R.id.home_button);
        urlBarIcon.setOnClickListener(this);
        clearUrlButton.setOnClickListener(this);
        tunnelIndicator = findViewById(R.id.tunnel_indicator);
        refreshButton = findViewById(R.id.phone_refresh_button);
        refreshButton.setOnClickListener(this);
        bottomSheetLayout = findViewById(R.id.bottom_sheet_layout);
        urlBar.addTextChangedListener(this);
        // Built with the currentTab value at this moment; showMainMenu builds a new handler each
        // time it opens the menu.
        MenuItemClickHandler listener =
                new MenuItemClickHandler(this, urlBar,
                                                         currentTab);

        urlBar.setOnItemClickListener(listener);
        urlBar.setOnTouchListener((view, event) -> onUrlBarTouch(view, event));

        setupUrlBarLongClick();
        // Controls the text-selection action mode of the URL bar. Returning false from
        // onCreateActionMode cancels the mode.
        urlBar.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                Point size = new Point();
                getWindowManager().getDefaultDisplay().getSize(size);
                // Allows the selection menu only when the bar is nearly full width. With a 1080 px
                // display, a 1040 px bar gives 1090 and is allowed, while a 900 px bar gives 950
                // and is refused.
                if (urlBar.getWidth() + 50 >= size.x) {
                    Logger2.logDebug(getLogTag(), "Urlbar is focused");
                    return true;
                }
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // With paste disabled by clipboard policy, share and text assist are removed and
                // true is returned so the changed menu is redrawn; otherwise false leaves the menu
                // untouched.
                if (!LanriLorBrowserApp.getInstance().getClipboardPolicy().isPasteEnabled()) {
                    menu.removeItem(android.R.id.shareText);
                    menu.removeItem(android.R.id.textAssist);
                    return true;
                }

                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });

        toolbar.setContentInsetsAbsolute(0, 0);
        urlBarContainer = findViewById(R.id.url_bar_container);
        setSupportActionBar(toolbar);

        webViewContainer = findViewById(R.id.webview_container);
        fullscreenContainer = findViewById(R.id.fullscreen_container);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        // Hardware layer for the page container; onShowFullScreen sets the fullscreen container to
        // LAYER_TYPE_NONE instead.
        webViewContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        progressBar = findViewById(R.id.page_load_progress);
        urlBar.setOnEditorActionListener(this);
        urlBar.setOnFocusChangeListener(this);
        // URL suggestions drop down 1 px below the bar.
        urlBar.setDropDownVerticalOffset(1);
        initFindInPageViews();
        initBottomNav();
        initScepBanner();
        initSwipeRefresh();
        initFullscreenViews();
        updateHomeButton();
    }

    @Override
    public void onReceivedError(int errorCode, String errorMessage) {
    }

    /**
     * False when no popup was created, the weak reference was cleared, or the popup is not
     * showing.
     */
    public boolean isMenuShowing() {
        return menuPopupRef != null && menuPopupRef.get() != null &&
               ((MenuPopup) menuPopupRef.get()).isShowing();
    }

    /**
     * Whitespace-only text counts as empty because of the trim.
     */
    public boolean isUrlEmpty() {
        return TextUtils.isEmpty(urlBar.getText().toString().trim());
    }

    @Override
    public void onDownloadRequested(Object cookie, Uri sourceUri) {
        browserViewModel.setUploadCallback(cookie, sourceUri);
    }

    /**
     * Ignored after the fragment manager has saved state, since several actions open fragments or
     * dialogs. The position order follows the menu: 0 back, 1 forward, 2 all tabs, 3 home, 4 menu,
     * 5 print, 6 blank tab; other positions do nothing.
     */
    @Override
    public void onItemTap(int position, View itemView) {
        if (getSupportFragmentManager().isStateSaved()) {
            Logger2.logDebug(TAG, "Fragment manager state saved. Ignoring nav click");
            return;
        }

        // Positions of the items in the bottom navigation bar
        if (browserController.canHandleUserAction()) {
            if (position == 0) {
                handleBackNav();
            } else if (position == 1) {
                handleForwardNav();
            } else if (position == 4) {
                onMenuToggle();
            } else if (position == 5) {
                printPage();
            } else if (position == 3) {
                goHome();
            } else if (position == 2) {
                openAllTabs();
            } else if (position == 6) {
                openBlankTab();
            }
        }
    }

    /**
     * Saves the search query before the text is cleared. Refresh is hidden only for an interactive
     * bar; a locked kiosk keeps its layout. The tab count is refreshed last.
     */
    @Override
    public void onTabClosed(BrowserView tab, String urlHost, int tabCount) {
        saveSearchQuery();
        urlBar.setText("");
        if (configurationManager.getSecurityMode() != SecurityMode.KIOSK ||
            configurationManager.isKioskUrlBarEditable()) {
            refreshButton.setVisibility(View.GONE);
        }
        browserController.updateTabCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        browserController.handleBackPressed();
    }

    /**
     * Any click first closes the popup menu, then stops if the controller rejects user actions.
     */
    @Override
    public void onClick(View v) {
        dismissPopupMenu();
        if (!browserController.canHandleUserAction()) {
            return;
        }
        switch (v.getId()) {
            case R.id.clear_url_text:
                // The clear button doubles as a scanner launcher: with text (and not restricted)
                // it clears the bar and shows either the hint, for a real page, or the empty-page
                // icons, for an empty or about:blank one; otherwise it launches the scanner.
                if (!FeatureFlags.isRestricted() &&
                    !TextUtils.isEmpty(urlBar.getText().toString())) {
                    urlBar.setText("");

                    if (!TextUtils.isEmpty(getCurrentUrl()) &&
                        !"about:blank".equals(getCurrentUrl())) {
                        urlBar.setHint(R.string.url_bar_hint);
                    } else {
                        updateUrlBarIcons(urlBar, clearUrlButton);
                    }

                    if (!urlBar.isFocused()) {
                        setClearButtonVisible(true);
                    }

                } else {
                    urlBar.clearFocus();
                    browserController.launchScanner(this);
                }
                break;
            case R.id.phone_refresh_button:
                // Refresh stops a load still below 100 and reloads otherwise; with no tab it
                // always reloads.
                if (currentTab != null && currentTab.getProgress() < 100) {
                    browserController.stopLoading();
                } else {
                    browserController.reload();
                }
                break;
            case R.id.exit_fullscreen_layout:
                setExitFullscreenTextAndShow();
                break;
            case R.id.home_button:
                goHome();
                break;
            default:
                Logger2.logDebug(TAG, "onClick on an unhandled view ?:" + v);
                break;
        }
    }

    /**
     * Reverses onShowFullScreen: the custom view is removed from the fullscreen container and
     * toolbar, web view, bottom nav and page container become visible again.
     */
    @Override
    public void onCloseFullScreen(View view) {
        Logger2.logVerbose(TAG, "onCloseFullScreen");
        urlBar.clearFocus();
        getToolbar().setVisibility(View.VISIBLE);
        currentTab.getWebView().setVisibility(View.VISIBLE);
        browserController.showBottomNav();
        fullscreenContainer.removeView(view);
        fullscreenContainer.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.VISIBLE);
        browserController.setFullScreenVideoShowing(false);
    }

    /**
     * Content and views are set up only when isAppReady; otherwise fields such as urlBar and
     * browserController stay null, which is why onNewIntent checks them. The UI state is restored
     * before the web view container is attached to the controller.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanriLorBrowserApp app = LanriLorBrowserApp.getInstance();
        if (app != null) {
            app.logTimingStart("APP PHONE BRWOSER ACT");
        }
        freshLaunch = true;
        setContentView(R.layout.browser_activity);
        if (isAppReady()) {
            initViews();
            restoreUiState();
            browserController.attachWebViewContainer(webViewContainer);
            addUrlBarGravityListener();
        }
    }

    /**
     * A submit key on the URL bar loads the trimmed text as URL or search and consumes the event.
     * If the action is rejected or comes from another view, focus and keyboard are dropped and
     * false lets default handling run.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (BrowserUtils.isSubmitKey(actionId, event)) {
            if (browserController.canHandleUserAction() && view.getId() == R.id.current_url) {
                String searchText = urlBar.getText().toString().trim();

                browserController.loadUrlOrSearch(searchText);
                return true;
            }

            urlBar.clearFocus();
            hideUrlKeyboard();
        }

        return false;
    }

    /**
     * Both fields may be null if onCreate skipped initViews.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (urlBar != null) {
            urlBar.clearFocus();
        }
        if (browserController != null) {
            browserController.handleIntent(intent);
        }
    }

    /**
     * The popup is closed on pause only while the SDK delegate reports unlocked.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mSDKBaseActivityDelegate != null && mSDKBaseActivityDelegate.isUnlocked()) {
            dismissPopupMenu();
        }
    }

    /**
     * Same app-ready guard as onCreate, so state is only restored into a controller set up by
     * initViews.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (isAppReady()) {
            browserController.restoreState(savedInstanceState);
        }
    }

    /**
     * Tab resume, config refresh, exit-fullscreen text and pending actions run only while
     * unlocked. The timing marks run on every resume, and the creation mark only the first time
     * after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSDKBaseActivityDelegate != null && mSDKBaseActivityDelegate.isUnlocked()) {
            browserController.resumeActiveTab();
            browserController.refreshConfiguration();
            setExitFullscreenText(getExitFullscreenLabelRes());
            browserController.handlePendingActions();
        }
        LanriLorBrowserApp app = LanriLorBrowserApp.getInstance();
        if (app != null) {
            app.markTime("APP LAUNCH TIME HOT");
            if (freshLaunch) {
                app.markTime("APP PHONE BRWOSER ACT");
                freshLaunch = false;
            }
        }
    }

    /**
     * Shows a fullscreen custom view (such as video): toolbar, web view, bottom nav and page
     * container are hidden, and the view is added to the fullscreen container. onCloseFullScreen
     * removes it again.
     */
    @Override
    public void onShowFullScreen(View view) {
        urlBar.clearFocus();
        getToolbar().setVisibility(View.GONE);
        currentTab.getWebView().setVisibility(View.GONE);
        browserController.hideBottomNav();
        webViewContainer.setVisibility(View.GONE);
        fullscreenContainer.addView(view);
        fullscreenContainer.setVisibility(View.VISIBLE);
        browserController.setFullScreenVideoShowing(true);
        fullscreenContainer.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * Applies the base kiosk restrictions first. In restricted mode, secure mode hides the app
     * bar, and otherwise the locked kiosk layout is applied. The urlBarIcon visibility is set last
     * in all cases.
     */
    protected void restoreUiState() {
        super.applyKioskUrlBarRestrictions();
        if (FeatureFlags.isRestricted()) {
            if (FeatureFlags.isSecureModeOn()) {
                refreshUrlBarState();
            } else {
                applyKioskLayout();
            }
        }
        updateClearButton();
    }

    /**
     * Acts only when already in fullscreen, so the toolbar, progress margin and tab fullscreen
     * flag stay consistent.
     */
    @Override
    public void hideToolbarInFullscreen() {
        if (isFullScreen()) {
            getToolbar().setVisibility(View.GONE);
            updateProgressBarLayout();
            currentTab.setIsFullScreenView(true, FullscreenFlowController.DEFAULT);
        }
    }

    /**
     * Builds a new handler, adapter and popup on each call and keeps the popup only through
     * menuPopupRef. It anchors at the bottom-nav child at index 4, the menu position handled in
     * onItemTap.
     */
    public void showMainMenu() {
        ViewGroup navView = (ViewGroup) bottomNavigationView.getChildAt(0);

        browserController.onMenuStateChanged();
        MenuItemClickHandler listener =
                new MenuItemClickHandler(this, urlBar,
                                                         currentTab);

        MainMenuAdapter2 adapter = createMainMenuAdapter();
        MenuPopup menuPopup = new MenuPopup(this, adapter);
        menuPopup.setOnItemClickListener(listener);
        menuPopupRef = new WeakReference<>(menuPopup);
        menuPopup.show(navView.getChildAt(4));
    }

    /**
     * Outside kiosk mode the home button is enabled only when the restricted home page URL is
     * loadable; in kiosk mode its enabled state is left as it was.
     */
    public void updateHomeButton() {
        if (!BrowserSetting2.SecurityModeSetting.INSTANCE.isKioskMode()) {
            urlBarIcon
                    .setEnabled(BrowserSDKUrlUtility
                                        .canLoadUrl((String) BrowserSetting2.RestrictedHomePageUrlSetting.INSTANCE
                                                            .getValue()));
        }
    }

    @Override
    public void onShowBottomNav() {
        Logger2.logDebug(TAG, "onShowBottomNav");
        bottomNavigationView.setVisibility(View.VISIBLE);
        bottomNavToolbarShadow.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the flag to VISIBLE or GONE; GONE also resets the bar to 0.
     */
    @Override
    public void setProgressVisibleFromFlag(boolean progressVisibility) {
        if (progressVisibility) {
            setProgressVisible(View.VISIBLE);
        } else {
            setProgressVisible(View.GONE);
        }
    }

    @Override
    public void setupUrlBarLayout() {
        dismissPopupMenu();
    }
}
