/*
 * Runs the tablet browser screen: it finds and wires the toolbar, URL bar, progress bar and
 * fullscreen containers, then keeps them in step with callbacks from the browser controller, which
 * registers this activity as its tab listener. onCreate must set the layout, obtain the controller
 * and call initViews before applyUrlBarRestrictions and attachWebViewContainer, because both
 * depend on the views it finds. The activity, the controller and the popup handlers share
 * currentTab, urlBar and popupWindow. Kiosk policy from ConfigurationManager runs through most
 * methods: a single-tab kiosk leaves out certificate dialogs, security icons and URL-bar button
 * changes, while a multi-tab kiosk is treated mostly like normal browsing.
 */
package com.lanrilor.browser.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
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
import com.lanrilor.browser.ui.mainmenu.MenuItemClickHandler;
import com.bradaria.websdk.features.BrowserSDKWebCertificate;
import com.bradaria.websdk.utility.BrowserSDKUrlUtility;

import animation.ProgressBarAnimation;
import app.ui.certificate.WebCertificateDialogs;
import app.browser.controller.AppConfig;
import app.preferences.FeatureFlags;
import app.browser.util.BrowserUtils;
import app.snackbar.AccessibleSnackbar;
import app.state.AppState;
import app.browser.BrowserView;
import ui.textzoom.TextZoomPopup;
import analytics.WebAnalyticsTracker;
import app.browser.util2.BrowserAnalytics;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.browser.util2.WebCertificateUi;
import activity.WebViewTab;

public class TabletBrowserActivity extends BaseBrowserActivity implements TextView.OnEditorActionListener
        , View.OnClickListener, View.OnLongClickListener, AppConfig.TabListener {

    /**
     * Shown instead of the numeric tabCount badge when onNavProgress gets a count above 99.
     */
    protected ImageView moreThan99TabsIcon;
    /**
     * Holds the popup that is showing now: either the main menu built in showPopupMenu or the
     * TextZoomPopup set in updateTabLayout. handleBack, onPause, setupUrlBarLayout and
     * showPopupMenu all dismiss it through this field.
     */
    PopupWindow popupWindow;
    private static final String TAG = LogTagBuilder.tagFor("TabletBrowserActivity");
    protected ImageButton printButton;
    protected TextView tabCount;
    /**
     * Set only by handleHomeTouch after a kiosk press longer than 5000 ms. onLongClick acts on the
     * home button only while this is true and clears it, so ordinary system long-click callbacks
     * do nothing.
     */
    protected boolean longClickPending;

    /**
     * Gates browserController.goHome in onClick; handleHomeTouch sets and clears it on each touch
     * of the home button.
     */
    private boolean homeClickEnabled;
    private Toolbar toolbar;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private ViewGroup allTabButton;
    private ProgressBar progressBar;
    private ImageButton tunnelIndicator;
    private RelativeLayout progressBarLayout;
    private FrameLayout fullscreenContainer;
    /**
     * True from onCreate until the first onResume, so the activity-start timing marker is recorded
     * once per instance.
     */
    private boolean isFirstLaunch;
    private AppCompatImageView menuButton;
    private AppCompatImageView addNewTabButton;

    private final ConfigurationManager configurationManager = ConfigurationManager.getInstance();

    /**
     * Builds a new menu popup on each call and dismisses any popup still showing first, so at most
     * one tracked popup is open.
     */
    private void showPopupMenu(View anchorView) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(anchorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View popupView = getLayoutInflater().inflate(R.layout.custom_menu, null);
        ListView listView = popupView.findViewById(R.id.navigation_menu_items);
        // A new handler is built on each call, so it gets the tab that is current when the menu
        // opens.
        final MenuItemClickHandler navigationMenuItemClickHandler = new MenuItemClickHandler(this, urlBar, currentTab);
        listView.setOnItemClickListener(navigationMenuItemClickHandler);
        listView.setAdapter(createMainMenuAdapter());
        popupWindow.setContentView(popupView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // The keyboard is hidden before the focusable popup is shown and takes input focus.
        BrowserUtils.hideKeyboard(anchorView);


        popupWindow.setElevation(getResources().getDimensionPixelOffset(R.dimen.awb_popup_menu_elevation));
        // Offsets are given in dp and converted to pixels for the device; at density 2.0 the popup
        // sits 60 px below the top and 32 px in from the end edge.
        int yOffsetDefault = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        int xOffsetDefault = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.END, xOffsetDefault, yOffsetDefault);
    }
    private void dismissPopupMenu(){
        if(popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    private void showPrintButton() {
        if (configurationManager.isPrintInKioskAllowed() && configurationManager.isPrintingEnabled()) {
            printButton.setVisibility(View.VISIBLE);
        }
    }

    private Toolbar getToolbar() {
        return toolbar;
    }

    private void hideAppBar() {
        appBarLayout.setVisibility(View.GONE);
        adjustAppBarLayout();
    }

    private void hideNavigationButtons() {
        urlBarIcon.setVisibility(View.GONE);
        forwardButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        printButton.setVisibility(View.GONE);
    }


    /**
     * Touch listener for the home button. It always returns false, so the view still runs its own
     * click and long-click handling after it. Outside kiosk mode clicks are always enabled. In
     * kiosk mode ACTION_DOWN turns the click off; on ACTION_UP a press longer than 5000 ms sets
     * longClickPending and calls onLongClick directly, and a shorter press turns the click back on
     * before the view dispatches onClick.
     */
    private boolean handleHomeTouch(boolean isKiosk, View v, MotionEvent event) {
        if (!isKiosk) {
            homeClickEnabled = true;
        }
        else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // We need to turn home button click off, so that long click does not trigger onclick in kiosk mode
            homeClickEnabled = false;
        }
        if (isKiosk && event.getAction() == MotionEvent.ACTION_UP) {
            // Example: a 6000 ms hold goes to onLongClick and leaves homeClickEnabled false, so
            // the click that follows does not go home; a 2000 ms tap sets it true and onClick
            // calls goHome.
            if (event.getEventTime() - event.getDownTime() > 5000) {
                // pass control to onLongClick(View view)
                longClickPending = true;
                onLongClick(v);
            } else {
                //pass control to onClick(View view)
                homeClickEnabled = true;
            }
        }
        return false;
    }

    /**
     * Returns true, consuming the touch, only for an ACTION_UP that lands on the leading security
     * icon. Every other touch returns false so normal editing and focus go on.
     */
    private boolean handleUrlBarTouch(View v, MotionEvent event) {
        // Index 0 of getCompoundDrawablesRelative() is the start drawable. onSecurityStateChanged sets
        // it only while the URL bar is unfocused, so a focused bar never opens the warning.
        if (event.getAction() == MotionEvent.ACTION_UP && (configurationManager.getSecurityMode() != SecurityMode.KIOSK || configurationManager.isMultiTabKiosk()) && urlBar.getCompoundDrawablesRelative()[0] != null) {
            // getIconPositions gives the x range of the icon as (first, second), worked out for
            // LTR or RTL layout; the test below excludes first and includes second.
            Pair<Float, Float> iconPositions = WebCertificateUi.instance.getIconPositions(isLtrLayout(), tunnelIndicator, urlBar);
            // Only a tap on the leading security icon is handled
            if (event.getX() > iconPositions.first && event.getX() <= iconPositions.second) {
                browserController.showSecurityWarning(currentTab);
                return true;
            }
        }
        return false;
    }

    /**
     * Recalculates the top margin of the progress bar layout each time the toolbar is shown or
     * hidden. In fullscreen, or in secure mode with text zoom, the margin is 0 because no toolbar
     * is above it. Otherwise it is the theme's actionBarSize in pixels, for example 56 dp at
     * density 2.0 gives 112 px. If the attribute does not resolve, the margin stays 0.
     */
    private void adjustAppBarLayout() {
        CoordinatorLayout.LayoutParams progressLayoutParams = new CoordinatorLayout.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        if(isFullScreen() || (FeatureFlags.isSecureModeOn() && isTextZoomFeatureEnabled())){
            progressLayoutParams.topMargin = 0;
            progressBarLayout.setLayoutParams(progressLayoutParams);
        } else {
            TypedValue outValue = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, outValue, true)) {
                progressLayoutParams.topMargin = TypedValue.complexToDimensionPixelSize(
                        outValue.data, getResources().getDisplayMetrics());
            }
        }
        // The scrolling behavior is attached in both branches, because each call replaces the
        // layout params.
        progressLayoutParams.setBehavior(new ScrollingProgressBarBehavior(this, null));
        progressBarLayout.setLayoutParams(progressLayoutParams);
    }

    /**
     * Small steps are applied at once and large forward jumps are animated over 300 ms from the
     * bar's current value. Example: 40 to 45 is set immediately, and 40 to 80 is animated. A drop
     * such as 80 to 30 gives a negative difference, which is below 10, so it is also set
     * immediately, as is 0.
     */
    private void animateProgress(int progress){
        if(progress == 0){
            setProgressImmediate(progress);
        }
        else if(progress - progressBar.getProgress() < 10){
            setProgressImmediate(progress);
        }
        else {
            // Progress animation
            Animation animation = new ProgressBarAnimation(progressBar, progressBar.getProgress(), progress);
            animation.setDuration(300);
            progressBar.startAnimation(animation);
        }
    }

    /**
     * Hiding resets the value to 0 and cancels any running animation, so the bar starts empty the
     * next time it is shown.
     */
    private void setProgressVisibility(int visibility) {
        if(View.GONE == visibility){
            progressBar.setProgress(0);
            if (progressBar.getAnimation() != null) {
                progressBar.getAnimation().cancel();
            }
            progressBar.clearAnimation();
        }

        progressBar.setVisibility(visibility);
    }
    private void setProgressImmediate(int progress){
        progressBar.setProgress(progress);
        if (progressBar.getAnimation() != null) {
            progressBar.getAnimation().cancel();
        }
        progressBar.clearAnimation();
    }

    /**
     * Does not change the URL bar text. It only logs the current URL through the analytics binder,
     * and only when a tab exists, the URL passes isUrlAllowed and website logging is on. A null
     * binder skips the log.
     */
    private void updateCurrentUrl() {
        if (currentTab != null) {
            String url = getCurrentUrl();
            if (configurationManager.isUrlAllowed(url)) {
                if (configurationManager.isWebsiteLoggingEnabled()) {
                    BrowserAnalytics analytics = LanriLorBrowserApp.getInstance().getSdkBinder();
                    if (analytics != null) {
                        analytics.logBookmarkAccess(url);
                    }
                }
            }

        }
    }

    /**
     * Requires a non-null currentTab. Values strictly between 0 and 100 are animated; 0, 100 or
     * anything outside that range hides the bar.
     */
    private void updateProgress() {
        if (currentTab.getProgress() < 100
                && currentTab.getProgress() > 0) {
            animateProgress(currentTab.getProgress());
        } else {
            setProgressVisibility(View.GONE);
        }
    }


    /**
     * A touch-down while the URL bar has focus is consumed: it only clears focus and hides the
     * keyboard, and the touch goes no further.
     */
    @Override
    public boolean onInterceptTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && urlBar.hasFocus()) {
            urlBar.clearFocus();
            BrowserUtils.hideKeyboard(urlBar);
            return true;
        }
        return false;
    }

    /**
     * Runs after the base restrictions and adds more only in kiosk mode. A single-tab kiosk hides
     * the browsing controls, shows print if allowed and locks the bars. A multi-tab kiosk gets the
     * reduced navigation set from showKioskNavigation.
     */
    @Override
    protected void applyUrlBarRestrictions() {
        super.applyUrlBarRestrictions();
        if (configurationManager.getSecurityMode() == SecurityMode.KIOSK) {
            if (!configurationManager.isMultiTabKiosk()) {
                hideKioskViews();
                showPrintButton();
                updateBarsForKiosk();
            } else {
                showKioskNavigation();
            }
        }
    }

    @Override
    public void onNavUpdate() {
        openFindInPage();
    }

    @Override
    public void onCertificateReceived(BrowserSDKWebCertificate webCertificate) {
        // A single-tab kiosk does not show the certificate dialog; every other mode does.
        if (configurationManager.getSecurityMode() == SecurityMode.KIOSK && !configurationManager.isMultiTabKiosk()) {
            return;
        }
        WebCertificateDialogs.showCertificateDialog(this, webCertificate);
    }


    /**
     * Resets the URL bar text to the current page URL and shows about:blank as an empty bar. It
     * then drops focus and reloads if asked. The progress argument is not read here.
     */
    @Override
    public void onUrlBarFocusChanged(int progress, boolean reload) {
        updateCurrentUrl();
        refreshNavState();
        if ("about:blank".equalsIgnoreCase(getCurrentUrl())) {
            urlBar.setText("");
        } else {
            urlBar.setText(getCurrentUrl());
        }
        urlBar.clearFocus();
        if (reload) {
            browserController.reload();
        }
        // Button updates are skipped in a single-tab kiosk; the check appears in most URL-bar
        // methods below.
        if (configurationManager.getSecurityMode() != SecurityMode.KIOSK || configurationManager.isMultiTabKiosk()) {
            if (TextUtils.isEmpty(urlBar.getText().toString().trim())) {
                refreshButton.setVisibility(View.GONE);
                if (TextUtils.isEmpty(getCurrentUrl()) || "about:blank".equalsIgnoreCase(getCurrentUrl())) {
                    updateUrlBarIcons(urlBar, clearUrlButton);
                } else {
                    urlBar.setHint(R.string.url_bar_hint);
                    clearUrlButton.setVisibility(View.GONE);
                }
            } else {
                // Removing all compound drawables also removes the security icon, so
                // handleUrlBarTouch ignores taps until onSecurityStateChanged sets the icon again.
                // The controller's shown flags are reset to match.
                urlBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                browserController.setSecurityWarningShown(false);
                browserController.setTunnelIndicatorShown(false);
                refreshButton.setVisibility(View.VISIBLE);
                clearUrlButton.setVisibility(View.GONE);
            }
        }
        updateNavigationButtons();
    }

    /**
     * Updates the displayed URL only while the bar is not focused, so text the user is typing is
     * not overwritten. Kiosk restrictions are applied again on every URL change, after the
     * container is made visible by resetFrameForNewTab.
     */
    @Override
    public void onPageUrlChanged(String url) {
        BrowserUtils.hideKeyboard(currentTab.getWebView());
        resetFrameForNewTab();
        if (!urlBar.isFocused()) {
            urlBar.setText(url);
            if (url == null || url.isEmpty() || "about:blank".equalsIgnoreCase(url)) {
                urlBar.setText("");
            } else if (url.startsWith("data:")) {
                urlBar.setText("data:");
            } else {
                urlBar.setText(url);
            }
            if (configurationManager.getSecurityMode() != SecurityMode.KIOSK || configurationManager.isMultiTabKiosk()) {
                if (TextUtils.isEmpty(urlBar.getText().toString().trim())) {
                    refreshButton.setVisibility(View.GONE);
                } else {
                    // A page with a real URL drops the security icon, shows refresh in place of
                    // the clear button and enables print with its normal icon.
                    urlBar.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    refreshButton.setVisibility(View.VISIBLE);
                    clearUrlButton.setVisibility(View.GONE);
                    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_print);
                    printButton.setImageDrawable(drawable);
                    printButton.setEnabled(true);
                }
            }
        }
        updateCurrentUrl();
        refreshNavState();
        applyKioskUrlBarRestrictions();
    }

    @Override
    public void onSecurityStateChanged() {
        if (configurationManager.getSecurityMode() == SecurityMode.KIOSK && !configurationManager.isMultiTabKiosk()) {
            return;
        }
        // The icon is set with the relative method, so it sits on the start side in both LTR and
        // RTL layouts. That is why handleUrlBarTouch reads index 0 of
        // getCompoundDrawablesRelative.
        if (!urlBar.hasFocus()) {
            urlBar.setCompoundDrawablesRelativeWithIntrinsicBounds(getDrawable(R.drawable.ic_security_spam_with_padding), null, null, null);
        } else {
            urlBar.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Clears cookies and cache, then history and sessions, then loads the home page, so the home
     * page is loaded after the data is cleared.
     */
    @Override
    public void clearHistoryAndCookies() {
        BrowserUtils.hideKeyboard(currentTab.getWebView());
        BrowserUtils.clearCookiesAndCache();
        Logger2.logDebug(TAG, "Clearing history and cookies based on clearCookieAndHistoryWithHome value");
        BrowserUtils.clearHistoryAndSessions();
        browserController.loadUrl(BrowserUtils.getHomePage());
    }

    /**
     * Makes the attached tab current, then updates buttons and progress, so the toolbar shows the
     * new tab's state and not the previous one.
     */
    @Override
    public void onTabAttached(BrowserView tab) {
        currentTab = tab;
        updateNavigationButtons();
        updateProgress();
    }

    /**
     * The count fills the tab badge: 42 shows "42", and 100 hides the text and shows
     * moreThan99TabsIcon. When FeatureFlags.isRestricted is true, the badge is left unchanged.
     */
    @Override
    public void onNavProgress(int count) {
        if (!FeatureFlags.isRestricted()) {
            if (count > 99) {
                moreThan99TabsIcon.setVisibility(View.VISIBLE);
                tabCount.setVisibility(View.GONE);
            } else {
                moreThan99TabsIcon.setVisibility(View.GONE);
                tabCount.setVisibility(View.VISIBLE);
                tabCount.setText(String.valueOf(count));
            }

        }
    }

    /**
     * Requires a non-null currentTab.
     */
    @Override
    protected View getWebContainerView() {
        return currentTab.getWebView();
    }


    /**
     * Only a WebViewTab gets the text zoom popup. It is stored in popupWindow so that back, pause
     * and the menu button dismiss it like the main menu.
     */
    @Override
    public void updateTabLayout() {
        if(currentTab instanceof WebViewTab){
            TextZoomPopup textZoomPopup = new TextZoomPopup(currentTab);
            textZoomPopup.show(findViewById(R.id.tablet_popup_menu_position), this);
            this.popupWindow = textZoomPopup;
        }
    }


    /**
     * When the bar is unfocused and the argument is true, the tunnel indicator is shown and the
     * start padding widens to make room for it. Otherwise the indicator is hidden and the small
     * padding is used. The end padding is the same in both cases. A single-tab kiosk leaves the
     * bar alone.
     */
    @Override
    public void setUrlBarCompact(boolean focused) {
        if (configurationManager.getSecurityMode() == SecurityMode.KIOSK && !configurationManager.isMultiTabKiosk()) {
            return;
        }
        if (!urlBar.hasFocus() && focused) {
            tunnelIndicator.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            float marginSide = getResources().getDimension(R.dimen.phone_url_bar_horizontal_margin);
            float marginV = getResources().getDimension(R.dimen.phone_url_bar_vertical_margin);
            layoutParams.setMargins((int) marginSide, (int) marginV, (int) marginSide, (int) marginV);
            urlBar.setPaddingRelative((int) getResources().getDimension(R.dimen.url_bar_padding_with_tunnel_indicator), 0,
                    (int) getResources().getDimension(R.dimen.browse_text_view_height), 0);
        } else {
            tunnelIndicator.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            float marginSide = getResources().getDimension(R.dimen.phone_url_bar_horizontal_margin);
            float marginV = getResources().getDimension(R.dimen.phone_url_bar_vertical_margin);
            layoutParams.setMargins((int) marginSide, (int) marginV, (int) marginSide, (int) marginV);
            urlBar.setPaddingRelative((int) getResources().getDimension(R.dimen.small_padding), 0,
                    (int) getResources().getDimension(R.dimen.browse_text_view_height), 0);
        }
    }

    /**
     * Shows the URL bar container again; refreshUrlBarState hides it. onPageUrlChanged calls this
     * before it applies kiosk URL-bar restrictions again.
     */
    @Override
    protected void resetFrameForNewTab() {
        LinearLayout urlFrame = findViewById(R.id.url_bar_container);
        urlFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Entering fullscreen uses the given controller. The toolbar stays visible while the landing
     * fragment is shown, and the tutorial runs only when the controller does not skip it and the
     * configuration asks for it. Leaving always uses FullscreenFlowController.DEFAULT, whatever
     * controller was passed. In both directions adjustAppBarLayout runs after the toolbar
     * visibility changes, so the progress bar margin matches.
     */
    @Override
    public void setFullscreen(boolean isFullscreen, FullscreenFlowController controller) {
        if (isFullscreen) {
            setFullscreenState(true, controller);
            if (!isLandingFragmentShown()) {
                getToolbar().setVisibility(View.GONE);
                adjustAppBarLayout();
            }
            currentTab.setIsFullScreenView(true, controller);
            if (!controller.getSkipFullscreenFtue() && configurationManager.shouldShowFullscreenTutorial()) {
                configurationManager.setShowFullscreenTutorial(true);
                showFullscreenTutorial();
            }
            AccessibleSnackbar.makeFromText(findViewById(android.R.id.content), getString(controller.getFullscreenEnterToastMsg()), 0).dismissWithAnnouncement();
        } else {
            FullscreenFlowController controller2 = FullscreenFlowController.DEFAULT;
            setFullscreenState(false, controller2);
            setExitFullscreenTextAndShow();
            getToolbar().setVisibility(View.VISIBLE);
            adjustAppBarLayout();
            currentTab.setIsFullScreenView(false, controller2);
        }
    }

    /**
     * Does nothing until initViews has found both buttons and a tab is attached. The back button
     * is enabled only when the tab reports isSearchActive, and forward only when it reports
     * isInFullscreenMode. The icons are set again in every case.
     */
    @Override
    public void refreshNavState() {
        if (null == forwardButton || null == backButton || null == currentTab) {
            return;
        }
        if (!currentTab.isSearchActive()) {
            backButton.setEnabled(false);
            backButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_navigation_back));
        } else {
            backButton.setEnabled(true);
            backButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_navigation_back));
        }

        if (!currentTab.isInFullscreenMode()) {
            forwardButton.setEnabled(false);
            forwardButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_navigation_forward));
        } else {
            forwardButton.setEnabled(true);
            forwardButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_navigation_forward));
        }
    }

    /**
     * Back first closes a showing popup and only then falls through to the base back handling, so
     * one press does one of the two.
     */
    @Override
    public void handleBack() {
        if(popupWindow != null && popupWindow.isShowing()){
            dismissPopupMenu();
        }
        else {
            super.handleBack();
        }
    }


    /**
     * Empty, so base-class requests to show or hide the toolbar do nothing on this screen.
     */
    @Override
    protected void setToolbarVisible(boolean visible) {
    }

    /**
     * Logs the URL through updateCurrentUrl, then shows the bookmark-added snackbar with the
     * current URL and tab title.
     */
    @Override
    public void updateTitleBar() {
        updateCurrentUrl();
        showBookmarkAddedSnackbar(webViewContainer, getCurrentUrl(), currentTab.getTitle());
    }


    /**
     * Returns at once in a single-tab kiosk, and in a multi-tab kiosk while the bar still has
     * text. So it runs always outside kiosk mode, and in a multi-tab kiosk only with an empty bar.
     */
    @Override
    public void resetUrlBar() {
        if (configurationManager.getSecurityMode() == SecurityMode.KIOSK && (!configurationManager.isMultiTabKiosk() || !TextUtils.isEmpty(urlBar.getText().toString().trim())))
            return;
        refreshButton.setVisibility(View.GONE);
        // A multi-tab kiosk that allows printing shows the print icon disabled on an empty page.
        // All other modes leave print enabled.
        if (configurationManager.isPrintInKioskAllowed() && configurationManager.isMultiTabKiosk()) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_print);
            printButton.setImageDrawable(drawable);
            printButton.setEnabled(false);
        } else {
            printButton.setEnabled(true);
        }
        // If the restricted home URL cannot be loaded, fullscreen is left with the default
        // controller so the toolbar comes back.
        if (!BrowserSDKUrlUtility.canLoadUrl(configurationManager.getRestrictedHomeUrl())) {
            setFullscreen(false, FullscreenFlowController.DEFAULT);
        }
        updateUrlBarIcons(urlBar, clearUrlButton);
    }


    @Override
    public void onHideBottomNav() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Hides the tab, menu, tunnel, refresh and new-tab controls for a single-tab kiosk, then calls
     * saveSearchQuery.
     */
    protected void hideKioskViews() {
        allTabButton.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);
        tunnelIndicator.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        addNewTabButton.setVisibility(View.GONE);
        saveSearchQuery();
    }

    /**
     * Goes back one step in the current tab, then disables the back button if the tab no longer
     * reports an active search.
     */
    @Override
    public void onTabPaused() {
        if (null != currentTab) {
            getCurrentTab().goBack();
            if (!getCurrentTab().isSearchActive()) {
                backButton.setEnabled(false);
            }
        }
    }

    /**
     * Hides the whole URL bar container. Secure-mode kiosks use it, and resetFrameForNewTab
     * reverses it.
     */
    @Override
    protected void refreshUrlBarState() {
        LinearLayout urlFrame = findViewById(R.id.url_bar_container);
        urlFrame.setVisibility(View.GONE);
    }

    /**
     * The combined secure-mode and text-zoom case must be checked first, because the
     * secure-mode-only branch would also match it. Secure mode with text zoom hides the whole app
     * bar. Secure mode alone hides only the URL container. Text zoom alone hides the navigation
     * buttons and locks the bar, and neither flag only locks the bar.
     */
    protected void updateBarsForKiosk() {
        if (FeatureFlags.isSecureModeOn() && isTextZoomFeatureEnabled()) {
            Logger2.logInfo(TAG, "Hiding app bar");
            hideAppBar();
        } else if (FeatureFlags.isSecureModeOn()) {
            Logger2.logInfo(TAG, "Hiding url bar");
            refreshUrlBarState();
        } else if (isTextZoomFeatureEnabled()) {
            hideNavigationButtons();
            disableUrlBar();
        } else {
            disableUrlBar();
        }
    }

    @Override
    protected void applyBrowserTheme() {
        super.applyBrowserTheme();

        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.awb_white));
        findViewById(R.id.url_bar_container).setBackgroundColor(ContextCompat.getColor(this, R.color.awb_url_bar_background_color));
        findViewById(R.id.coordinator_main_view).setBackgroundColor(ContextCompat.getColor(this, R.color.awb_white));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.awb_toolbar_color));
        urlBar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        urlBar.setHintTextColor(ContextCompat.getColor(this, R.color.awb_landing_page_text_color));
        urlBar.setTextColor(ContextCompat.getColor(this, R.color.awb_url_text_color));
        webViewContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.awb_white));
        updateNavigationButtons();
        updateCurrentUrl();
        // The clear button doubles as a scanner button. An empty bar on a blank or missing page
        // gets the scan icon, and a non-empty bar gets the clear icon unless sync is enabled.
        // Other cases keep the current icon.
        if (TextUtils.isEmpty(urlBar.getText())) {
            if (null != currentTab && (TextUtils.isEmpty(getCurrentUrl()) || "about:blank".equals(getCurrentUrl()))) {
                clearUrlButton.setImageDrawable(getScanIcon());
            }
        } else if (!FeatureFlags.isSyncEnabled()) {
            clearUrlButton.setImageDrawable(getClearIcon());
        }
        menuButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_navigation_more_horizontal_fill));
        printButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_action_print));
        urlBarIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_navigation_home));
        backButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_navigation_back));
        forwardButton.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_navigation_forward));
    }

    /**
     * Makes the URL bar read-only, with no hint and centred text, and hides the new-tab and
     * all-tabs buttons.
     */
    protected void disableUrlBar() {
        urlBar.setEnabled(false);
        urlBar.setFocusable(false);
        urlBar.setClickable(false);
        urlBar.setHint("");
        urlBar.setGravity(Gravity.CENTER);
        updateUrlBarPadding();
        addNewTabButton.setVisibility(View.GONE);
        allTabButton.setVisibility(View.GONE);
    }

    /**
     * The first flag picks desktop or mobile wording, and the second picks the global or per-site
     * variant. Only a switch to desktop is tracked in analytics.
     */
    @Override
    public void onDesktopModeChanged(boolean switchUserAgent, boolean currentWebsiteRecalculateUserAgent) {
        if (switchUserAgent) {
            WebAnalyticsTracker.track(WebAnalyticsFlow.WEBSITE_LOADED_IN_DESKTOP_MODE);
            if (currentWebsiteRecalculateUserAgent) {
                Toast.makeText(this, getString(R.string.desktop_view_global), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.desktop_view), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (currentWebsiteRecalculateUserAgent) {
                Toast.makeText(this, getString(R.string.mobile_view_global), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.mobile_view), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * showPrintButton can only make print visible, so print's visibility afterwards shows whether
     * kiosk printing is allowed and enabled. If it is, print is hidden again and the menu replaces
     * the new-tab button; otherwise new tab is shown and the menu hidden. Either way the print
     * button ends up not visible.
     */
    protected void showKioskNavigation() {
        showPrintButton();
        if (printButton.getVisibility() == View.VISIBLE) {
            printButton.setVisibility(View.GONE);
            addNewTabButton.setVisibility(View.GONE);
            allTabButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
        } else {
            allTabButton.setVisibility(View.VISIBLE);
            addNewTabButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
        }
    }

    /**
     * Values strictly between 0 and 100 make the bar visible and update it, animated or set
     * directly. 0 and 100 hide it and reset it to 0.
     */
    @Override
    public void onProgressChanged(int newProgress, boolean animate) {
        super.onProgressChanged(newProgress, animate);
        if (newProgress > 0
                && newProgress < 100) {
            if (View.VISIBLE != progressBar.getVisibility()) {
                setProgressVisibility(View.VISIBLE);
            }
            if(animate)
                animateProgress(newProgress);
            else
                progressBar.setProgress(newProgress);
        } else {
            setProgressVisibility(View.GONE);
        }
    }

    /**
     * Views must be found before listeners are attached; onCreate calls this before
     * applyUrlBarRestrictions, which uses these fields.
     */
    protected void initViews() {
        findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
        appBarLayout = findViewById(R.id.app_bar);
        toolbar = findViewById(R.id.tablet_browser_toolbar);

        backButton = findViewById(R.id.tablet_back_button);
        backButton.setOnClickListener(this);
        forwardButton = findViewById(R.id.tablet_fwd_button);
        forwardButton.setOnClickListener(this);
        urlBarIcon = findViewById(R.id.tablet_home_button);
        urlBarIcon.setOnClickListener(this);
        urlBarIcon.setOnLongClickListener(this);
        // Kiosk mode is read once here, so the home touch listener keeps this value even if the
        // mode changes later.
        boolean kioskMode = ConfigurationManager.getInstance().isKioskMode();
        urlBarIcon.setOnTouchListener((v, event) -> handleHomeTouch(kioskMode, v, event));
        refreshButton = findViewById(R.id.tablet_refresh_button);
        refreshButton.setOnClickListener(this);
        clearUrlButton = findViewById(R.id.clear_url_text);
        clearUrlButton.setOnClickListener(this);
        menuButton = findViewById(R.id.tablet_menu_button);
        printButton = findViewById(R.id.tablet_print_button);
        allTabButton = findViewById(R.id.tablet_all_tab_button);
        addNewTabButton = findViewById(R.id.add_new_tab);
        tabCount = allTabButton.findViewById(R.id.tab_count);
        moreThan99TabsIcon = allTabButton.findViewById(R.id.more_then_99_tabs);
        tunnelIndicator = findViewById(R.id.tunnel_indicator_tablet);
        printButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        allTabButton.setOnClickListener(this);
        addNewTabButton.setOnClickListener(this);

        urlBar = findViewById(R.id.current_url);
        progressBarLayout = findViewById(R.id.progress_bar_layout);
        progressBar = findViewById(R.id.tablet_page_load_progress);
        webViewContainer = findViewById(R.id.webview_container);
        fullscreenContainer = findViewById(R.id.tablet_fullscreen_container);

        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        webViewContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        RelativeLayout urlBarLayout = findViewById(R.id.url_bar_layout);
        Toolbar.LayoutParams param = (Toolbar.LayoutParams) urlBarLayout.getLayoutParams();
        param.setMargins(0, 0, 0, 0);

        urlBar.setOnEditorActionListener(this);
        urlBar.setOnFocusChangeListener(this);
        urlBar.addTextChangedListener(this);
        // The drop-down handler receives whatever currentTab holds when initViews runs, not a tab
        // attached later.
        final MenuItemClickHandler navigationMenuItemClickHandler = new MenuItemClickHandler(this, urlBar, currentTab);
        urlBar.setOnItemClickListener(navigationMenuItemClickHandler);
        urlBar.setOnTouchListener((v, event) -> handleUrlBarTouch(v, event));
        setupUrlBarLongClick();

        urlBar.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            // When the clipboard policy disables paste, the share item is removed and true reports
            // the menu as changed. Otherwise false leaves the menu as the system built it.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                if (!LanriLorBrowserApp.getInstance().getClipboardPolicy().isPasteEnabled()) {
                    menu.removeItem(android.R.id.shareText);
                    return true;
                } else {
                    return false;
                }
            }

            // Returning false leaves every item click to the text view's default handling.
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        urlBar.setDropDownVerticalOffset(1);
        initFindInPageViews();
        initScepBanner();
        initSwipeRefresh();
        initFullscreenViews();

        tabCount.setTextColor(ContextCompat.getColor(this, R.color.tab_count));

    }

    /**
     * Resumes the loaded tab's web view and disables forward when the tab does not report
     * fullscreen mode, matching refreshNavState.
     */
    @Override
    public void onTabLoaded() {
        if (getCurrentTab() != null) {
            getCurrentTab().resumeWebView();
            if (!getCurrentTab().isInFullscreenMode()) {
                forwardButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onReceivedError(int currentIndex, String url) {
    }

    @Override
    public void onDownloadRequested(Object o, Uri uri) {
        browserViewModel.setUploadCallback(o, uri);
    }

    /**
     * Opens the tab overview and resets the controller's page and navigation state, then empties
     * and unfocuses the URL bar. Only the refresh button is skipped in a single-tab kiosk.
     */
    @Override
    public void onTabClosed(BrowserView tab, String url, int index) {
        openAllTabs();
        browserController.resetPageState();
        browserController.resetNavigation();
        updateCurrentUrl();
        refreshNavState();
        urlBar.setText("");
        urlBar.clearFocus();
        if (configurationManager.getSecurityMode() == SecurityMode.KIOSK && !configurationManager.isMultiTabKiosk())
            return;
        refreshButton.setVisibility(View.GONE);
    }

    /**
     * Every click is ignored while browserController.canNavigate returns false.
     */
    @Override
    public void onClick(View view) {
        if (browserController.canNavigate()) {
            switch (view.getId()) {
                case R.id.tablet_print_button:
                    // Printing enabled with no landing fragment attached toggles fullscreen on the
                    // tab. On the landing page only a debug log is written, and in every other
                    // case a toast explains when printing is allowed.
                    if (configurationManager.isPrintingEnabled() && (landingFragment == null || !landingFragment.isAdded())) {
                        currentTab.toggleFullscreen();
                    } else if (isLandingFragmentShown()) {
                        Logger2.logDebug(TAG, "Printing is not allowed in landing page");
                    } else {
                        Toast.makeText(this, AppState.getInstance().getContext()
                                .getString(R.string.print_allowed_after_page_load), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.tablet_menu_button:
                    showPopupMenu(findViewById(R.id.tablet_popup_menu_position));
                    break;
                case R.id.tablet_back_button:
                    browserController.goBack();
                    break;
                case R.id.tablet_fwd_button:
                    browserController.goForward();
                    break;
                case R.id.tablet_home_button:
                    // False during and just after a kiosk long press; see handleHomeTouch.
                    if (homeClickEnabled) {
                        browserController.goHome();
                    }
                    break;
                case R.id.tablet_refresh_button:
                    // The button doubles as stop: progress 40 stops loading, while progress 100 or
                    // no tab reloads.
                    if (currentTab != null && currentTab.getProgress() < 100) {
                        browserController.stopLoading();
                    } else {
                        browserController.reload();
                    }
                    break;
                case R.id.clear_url_text:
                    // When restricted or with an empty bar, the button opens the scanner;
                    // otherwise it clears the text. After clearing, a blank page gets the scan
                    // icons back and any other page gets the hint.
                    if (FeatureFlags.isRestricted() || TextUtils.isEmpty(urlBar.getText().toString())) {
                        urlBar.clearFocus();
                        browserController.launchScanner(this);
                    } else {
                        urlBar.setText("");
                        if (TextUtils.isEmpty(getCurrentUrl()) || "about:blank".equals(getCurrentUrl())) {
                            updateUrlBarIcons(urlBar, clearUrlButton);
                        } else {
                            urlBar.setHint(R.string.url_bar_hint);
                        }
                    }
                    break;
                case R.id.tablet_all_tab_button:
                    openAllTabs();
                    break;
                case R.id.add_new_tab:
                    openBlankTab();
                    break;
                case R.id.exit_fullscreen_layout:
                    setExitFullscreenTextAndShow();
                    break;
                default:
                    Logger2.logDebug(TAG, "onClick on an unhandled view ?:" + view);
                    break;
            }
        }
    }

    /**
     * Reverses onShowFullScreen: the toolbar and web view come back, the custom view is removed
     * from the fullscreen container, and the controller's shown flag is cleared.
     */
    @Override
    public void onCloseFullScreen(View view) {
        urlBar.clearFocus();
        getToolbar().setVisibility(View.VISIBLE);
        currentTab.getWebView().setVisibility(View.VISIBLE);
        fullscreenContainer.removeView(view);
        fullscreenContainer.setVisibility(View.GONE);
        webViewContainer.setVisibility(View.VISIBLE);
        browserController.setFullScreenShown(false);
    }

    /**
     * When isAppReady is false no controller is set and no views are found. For that reason the
     * pause, resume and restore callbacks check isAppReady again before using them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanriLorBrowserApp.getInstance().logTimingStart("APP TAB BROWSER ACT");
        isFirstLaunch = true;
        setContentView(R.layout.matd_tablet_activity);
        if (isAppReady()) {
            browserController = AppConfig.getInstance();
            browserController.setTabListener(this);

            initViews();

            applyUrlBarRestrictions();
            browserController.attachWebViewContainer(webViewContainer);
            addUrlBarGravityListener();
        }
    }

    /**
     * Handles only submit keys from the URL bar. The text is trimmed before navigating, so "  news
     * " is sent as "news". When navigation is not possible, focus and keyboard are dropped and
     * false is returned.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (BrowserUtils.isSubmitKey(actionId, event)) {

            if (browserController.canNavigate()) {
                switch (view.getId()) {
                    case R.id.current_url:
                        String unsanitizedUrl = urlBar.getText().toString().trim();
                        browserController.navigateTo(unsanitizedUrl);
                        return true;

                    default:
                        return false;
                }
            } else {
                urlBar.clearFocus();
                hideUrlKeyboard();
            }
        }
        return false;
    }

    /**
     * Returns true only for the home button while longClickPending is set; the flag is cleared so
     * one long press fires once. A long click without the flag returns false, and the view then
     * goes on to its click.
     */
    @Override
    public boolean onLongClick(View view) {
        if (browserController.canNavigate()) {
            boolean consume = false;
            switch (view.getId()) {
                case R.id.tablet_home_button:
                    if (longClickPending) {
                        longClickPending = false;
                        browserController.onHomeLongPressed();
                        consume = true;
                    }
            }
            return consume;
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // This callback checks the controller for null, not isAppReady, since the controller is
        // only set once the app is ready.
        if (null != browserController) {
            browserController.handleNewIntent(intent);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The controller pauses first, then any showing popup is dismissed so it does not stay
        // over a paused screen.
        if (isAppReady()) {
            browserController.onPause();
            if(popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (isAppReady()) {
            browserController.restoreInstanceState(savedInstanceState);
        }
    }

    /**
     * The controller resumes and settings are refreshed before the current tab is resumed. The
     * hot-launch marker is recorded on every resume, the activity marker only on the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isAppReady()) {
            browserController.onResume();
            updateCurrentUrl();
            browserController.refreshSettings();
            setExitFullscreenText(getExitFullscreenLabelRes());
            browserController.resumeCurrentTab();
        }
        LanriLorBrowserApp.getInstance().markTime("APP LAUNCH TIME HOT");
        if (isFirstLaunch) {
            LanriLorBrowserApp.getInstance().markTime("APP TAB BROWSER ACT");
            isFirstLaunch = false;
        }
    }

    /**
     * A custom fullscreen view replaces the web content: the toolbar, tab web view and container
     * are hidden, and the view goes into the fullscreen container, which drops the hardware layer
     * used by webViewContainer.
     */
    @Override
    public void onShowFullScreen(View view) {
        urlBar.clearFocus();
        getToolbar().setVisibility(View.GONE);
        currentTab.getWebView().setVisibility(View.GONE);
        webViewContainer.setVisibility(View.GONE);
        fullscreenContainer.addView(view);
        fullscreenContainer.setVisibility(View.VISIBLE);
        browserController.setFullScreenShown(true);
        fullscreenContainer.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * Acts only while already fullscreen: it hides the toolbar again, moves the progress bar up
     * and applies the default controller to the tab.
     */
    @Override
    public void hideToolbarInFullscreen() {
        if (isFullScreen()) {
            getToolbar().setVisibility(View.GONE);
            adjustAppBarLayout();
            currentTab.setIsFullScreenView(true, FullscreenFlowController.DEFAULT);
        }
    }

    @Override
    public void onShowBottomNav() {
    }

    /**
     * Hiding through this path also resets the bar to 0, as setProgressVisibility does.
     */
    @Override
    public void setProgressVisibleFromFlag(boolean visible) {
        if (visible) {
            setProgressVisibility(View.VISIBLE);
        } else {
            setProgressVisibility(View.GONE);
        }
    }

    /**
     * Only dismisses any showing popup.
     */
    @Override
    public void setupUrlBarLayout() {
        dismissPopupMenu();
    }

}
