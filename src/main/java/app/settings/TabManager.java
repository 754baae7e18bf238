/*
 * Keeps the ordered list of open BrowserView tabs and the current tab, and drives AppConfig so the
 * visible web view, URL bar, progress, security indicator and tab count follow every add, switch
 * and removal. The list is guarded by a private lock, while currentTab, listener and the custom
 * view fields are used without it. removeTab is the path for closing: a sole tab is reset in place
 * and kept, the current tab is replaced by its parent or a neighbour, and any other tab is just
 * dropped. setListener must run before any switch, because the listener is called without a null
 * check.
 */
package app.settings;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.lanrilor.browser.R;
import com.lanrilor.browser.config.ConfigurationManager;
import com.bradaria.websdk.utility.BrowserSDKUrlUtility;

import app.browser.util.BrowserUtils;
import app.browser.controller.AppConfig;
import factory.ScreenFactoryHolder;
import app.browser.settings.BrowserSetting2;
import app.state.AppState;
import useragent.UserAgentProvider;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.browser.util2.ScreenshotStore;
import app.browser.BrowserView;
import app.util.UrlUtils;

import java.util.ArrayList;

public class TabManager {
    private static final String TAG = LogTagBuilder.tagFor("TabList");
    private static TabManager instance;
    /**
     * Raw list of BrowserView; each access here takes lock, and getTabs hands out a shallow copy.
     */
    private ArrayList tabs;
    private final Object lock;
    /**
     * Not guarded by lock; null after reset until addTab sets a tab again.
     */
    private BrowserView currentTab;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private TabTabListener listener;
    /**
     * Fetched once in the constructor; every view update goes through this shared AppConfig
     * instance.
     */
    AppConfig ui;

    private TabManager() {
        this.lock = new Object();
        this.setTabs(new ArrayList());
        this.ui = AppConfig.getInstance();
    }

    /**
     * Moves the frame from the old web view to targetTab, then refreshes the URL bar, progress and
     * listener from the new tab's own state.
     */
    private void swapWebView(BrowserView targetTab) {
        String tag = TAG;
        Logger2.logDebug(tag, "matD::swapWebView: swapping current tabview to :" + targetTab);

        Logger2.logDebug(tag, "matD::swapWebView: removing existing webview from webframe");
        this.ui.removeWebView();
        Logger2.logDebug(tag, "matD::swapWebView: adding new webview");

        this.ui.addWebView(targetTab);
        this.ui.setActiveTab(targetTab);
        this.currentTab = targetTab;

        Logger2.logDebug(tag, "new tab domain url  :" + this.currentTab.getDomainUrl());
        Logger2.logDebug(tag, "new tab url  :" + this.currentTab.getUrl());

        // Phones show only the domain when one is known; tablets and tabs without a domain get the
        // full URL.
        if (this.currentTab.getDomainUrl().isEmpty() || BrowserUtils.isTablet(AppState.getInstance().getContext())) {
            this.ui.updateUrlBar(this.currentTab.getUrl(), this.currentTab, false);
        }
        else {
            this.ui.showDomainUrl(this.currentTab.getDomainUrl(), this.currentTab);
        }

        Logger2.logDebug(tag, "new tab progress  :" + this.currentTab.getProgress());
        this.ui.updateProgress(this.currentTab.getProgress(), false);
        this.listener.onTabChanged(this.currentTab);
        // An idle tab on an empty or about:blank URL gets the new tab page instead of a blank web
        // view.
        if (!this.currentTab.isPageLoading() && (TextUtils.isEmpty(this.currentTab.getUrl()) || "about:blank".equalsIgnoreCase(this.currentTab.getUrl()))) {
            this.ui.showNewTabPage();
        }
    }

    /**
     * Relies on addTab having already made newTab current, so setActiveTab receives the view that
     * was just added; the tab switcher is then hidden.
     */
    private void addNewTabView(BrowserView newTab) {
        String tag = TAG;
        Logger2.logDebug(tag, "matD::addNewTab: removing current webview from webframe");
        this.ui.removeWebView();
        Logger2.logDebug(tag, "matD::addNewTab: adding new webview");

        this.ui.addWebView(newTab);
        this.ui.setActiveTab(this.currentTab);
        this.ui.setTabSwitcherVisible(false);
    }

    /**
     * Replaces any existing instance unconditionally, so a caller still holding the old one works
     * on a separate tab list.
     */
    public static synchronized TabManager createInstance() {
        TabManager.instance = new TabManager();
        return TabManager.instance;
    }

    /**
     * Reached only from removeTab once the single-tab case is ruled out, so at least two tabs
     * exist and i is the current tab's index. It picks a successor, removes and frees the old tab,
     * then rebuilds the UI around the successor.
     */
    private void removeCurrentTab(int i) {
        String tag;
        BrowserView current = this.currentTab;
        BrowserView browserView = current;
        BrowserView parent = browserView.getParentTab();
        tag = TAG;
        Logger2.logDebug(tag , "matD::removeTab: count > 1 and removing current tab :" + this.currentTab);

        // the parent tab takes over if there is one, else a neighbouring tab
        BrowserView targetTab = null;
        // With two or more tabs, i + 1 exists in the first and middle cases and i - 1 in the last
        // case; removing index 2 of [A, B, C] with no parent picks B.
        if (i == 0) {
            Logger2.logDebug(tag , "matD::removeTab: deleting first tab");
            if (parent == null) {
                int nextIndex = i + 1;
                targetTab = this.getTab(nextIndex);
                Logger2.logDebug(tag, "matD::removeTab: parent tab is null. So, getting next tab at index:" + nextIndex);
            }
            else {
                Logger2.logDebug(tag , "matD::removeTab: parent tab is NOT null and is at index " + this.indexOfTab(parent));
                targetTab = parent;
            }
        } else if (i == this.getTabCount() - 1) {
            Logger2.logDebug(tag , "matD::removeTab: deleting last tab");
            if (parent == null) {
                int prevIndex = i - 1;
                targetTab = this.getTab(prevIndex);
                Logger2.logDebug(tag , "matD::removeTab: parent tab is null. So, getting prev tab at index:" + prevIndex);
            }
            else {
                Logger2.logDebug(tag , "matD::removeTab: parent tab is NOT null and is at index " + this.indexOfTab(parent));
                targetTab = parent;
            }
        } else if (i > 0 && i < this.getTabCount() - 1) {
            Logger2.logDebug(tag , "matD::removeTab: deleting middle tab");
            if (parent == null) {
                int nextIndex = i + 1;
                targetTab = this.getTab(nextIndex);
                Logger2.logDebug(tag, "matD::removeTab: parent tab is null. So, getting next tab at index:" + nextIndex);
            }
            else {
                Logger2.logDebug(tag , "matD::removeTab: parent tab is NOT null and is at index " + this.indexOfTab(parent));
                targetTab = parent;
            }
        }
        // targetIndex is read before the removal, so a target after i is reported one higher than its final
        // place. Removing B from [A, B, C] reports 2 for C, which ends at 1. A parent missing from
        // the list gives -1.
        int targetIndex = -1;
        synchronized (this.lock) {
            targetIndex = this.tabs.indexOf(targetTab);
            this.tabs.remove(current);
        }

        // Screenshots are stored by position, so the entry at i goes with the removed tab.
        ScreenshotStore.getInstance(AppState.getInstance().getContext()).delete(i);
        if (current.isPageLoading()) {
            current.stopLoading();
        }
        current.release(false);
        this.ui.removeWebView();
        // The UI gets both the removed index and the target index read before the removal.
        this.ui.onTabRemoved(i, targetIndex);
        Logger2.logDebug(tag , "matD::removeTab: removed the exiting webview");

        if (targetTab != null) {
            this.ui.setViewMode(targetTab.getViewMode());

            // A successor with a deferred load is loaded now, after setting the configuration flag
            // for loading without a parent tab.
            if (targetTab.hasPendingLoad()) {
                ConfigurationManager.getInstance().setLoadWebViewWithoutParentTab(true);

                this.ui.loadTab(targetTab, null, targetTab.getTitle(), targetTab.getUrl(), null, false, false, false, null);
                this.currentTab = targetTab;

            } else {
                this.currentTab = targetTab;

            }
        } else {
            // A fresh tab in the current tab mode is created only when no successor was chosen.
            BrowserView newTab = this.ui.newTab(this.ui.getTabMode());
            this.currentTab = newTab;
        }

        this.ui.addWebView(this.currentTab);
        this.ui.setActiveTab(this.currentTab);

        this.currentTab.getDomainUrl();
        // Unlike swapWebView, a tablet with a known domain gets both the domain display and the
        // full URL.
        if (this.currentTab.getDomainUrl().isEmpty()) {
            this.ui.updateUrlBar(this.currentTab.getUrl(), this.currentTab, false);
        } else {
            this.ui.showDomainUrl(this.currentTab.getDomainUrl(), this.currentTab);
            if (BrowserUtils.isTablet(AppState.getInstance().getContext())) {
                this.ui.updateUrlBar(this.currentTab.getUrl(), this.currentTab, false);

            }
        }
        Logger2.logDebug(tag , "matD::removeTab: added new tab's webview. Updated URL bar and also the currentTab");

        this.ui.refreshTabCount();
        // Certificate level and host come from the new current tab, and an empty or about:blank
        // URL then brings up the new tab page.
        this.ui.updateSecurityIndicator(this.currentTab, this.currentTab.getWebCertificate().getCertLevel());
        this.ui.updateHost(UrlUtils.getHost(this.currentTab.getUrl()), this.currentTab);
        if (TextUtils.isEmpty(this.currentTab.getUrl()) || this.currentTab.getUrl().equals("about:blank")) {
            this.ui.showNewTabPage();
        }
    }

    /**
     * Handles the single-tab case without taking the tab out of the list, returning true so
     * removeTab stops there; with any other count it does nothing and returns false.
     */
    private boolean removeTabIfLast(BrowserView browserView) {
        if (this.getTabCount() == 1) {
            Logger2.logDebug(TAG, "matD::removeTab: removing current tab where count is 1 ");
            // Only a tab holding a snapshot is turned back into a blank new tab, with its
            // certificate, host, screenshot slot 0 and tab count refreshed; otherwise its page is
            // left as is.
            if (browserView.getSnapshot() != null) {
                browserView.setSnapshot(null);
                browserView.resetPage();
                this.ui.updateUrlBar("about:blank", this.currentTab, false);
                browserView.setUrl(AppState.getInstance().getContext().getString(R.string.new_tab));
                this.ui.refreshTabCount();
                this.ui.onTabRemoved(0, 0);
                ScreenshotStore.getInstance(AppState.getInstance().getContext()).delete(0);
                browserView.getWebCertificate().resetCert();
                this.ui.updateSecurityIndicator(browserView, browserView.getWebCertificate().getCertLevel());
                this.ui.updateHost(UrlUtils.getHost("about:blank"), browserView);
            }

            // A new web client is attached in every single-tab case before the view is shown
            // again.
            browserView.setWebClient(this.ui.createWebClient(browserView));
            // In kiosk mode with multiple tabs allowed, the home URL decides: if it cannot be
            // loaded the new tab page is shown, otherwise the web view returns to the frame. Kiosk
            // mode without multiple tabs always puts the web view back, and outside kiosk mode the
            // new tab page is shown.
            if (BrowserSetting2.SecurityModeSetting.INSTANCE.isKioskMode()) {
                boolean booleanValue = (Boolean) BrowserSetting2.MultipleTabsSupportSetting.INSTANCE.getValue();
                if (booleanValue) {
                    final String formattedUrl = BrowserSetting2.HomeUrlSetting.INSTANCE.getFormattedUrl();
                    boolean canLoad = BrowserSDKUrlUtility.canLoadUrl(formattedUrl);

                    if(!canLoad){
                        this.ui.setActiveTab(browserView);
                        this.ui.showNewTabPage();
                    }else {
                        this.ui.addWebView(browserView);
                        this.ui.setActiveTab(browserView);

                    }
                }else {
                    this.ui.addWebView(browserView);
                    this.ui.setActiveTab(browserView);

                }
            } else {
                this.ui.setActiveTab(browserView);
                this.ui.showNewTabPage();
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null for an index outside 0..size-1 or a missing list, unlike getTab which throws;
     * with three tabs, n of 3 or -1 yields null.
     */
    private BrowserView getTabAt(int n) {
        String tag = TAG;
        Logger2.logDebug(tag, "find the tab in the index list " + n);
        boolean invalid;
        synchronized (this.lock) {
            invalid = n < 0 || this.tabs == null || n >= this.tabs.size();
        }

        BrowserView browserView;
        if (invalid) {
            browserView = null;
        } else {
            synchronized (this.lock) {
                browserView = (BrowserView) this.tabs.get(n);
            }
            Logger2.logDebug(tag, "tab queried from list" + browserView);
            if (browserView == null) {
                Logger2.logDebug(tag, "tab not found");
            }
        }
        return browserView;
    }

    /**
     * Creates the manager on first use; after that it returns whatever createInstance last stored.
     */
    public static synchronized TabManager getInstance() {
        if (TabManager.instance == null) {
            createInstance();
        }
        return TabManager.instance;
    }

    public void handlePermissionRequest(PermissionRequest request) {
        this.currentTab.grantPermissionRequest(request);
    }

    /**
     * Each tab gets the user agent resolved with enable as the desktop choice, pull-to-refresh set
     * to match enable, and its system UI hidden; lock is held so the list cannot change during the
     * loop.
     */
    public void applyUserAgent(boolean enable) {
        synchronized (this.lock) {
            for (BrowserView tab : (ArrayList<BrowserView>) tabs) {
                if (enable) {
                    BrowserUtils.applyUserAgentToTab(tab, UserAgentProvider.resolveUserAgent(true));
                    tab.setPullToRefresh(true);
                } else {
                    BrowserUtils.applyUserAgentToTab(tab, UserAgentProvider.resolveUserAgent(false));
                    tab.setPullToRefresh(false);
                }
                tab.hideSystemUi();
            }
        }
    }

    public void setListener(TabTabListener tabTabListener) {
        this.listener = tabTabListener;
    }

    /**
     * Keeps the caller's list object itself, so changes made later through that reference bypass
     * lock.
     */
    public void setTabs(ArrayList tabs) {
        synchronized (this.lock) {
            this.tabs = tabs;
        }
    }

    /**
     * Returns false only for an index outside the list. Picking the tab that is already current
     * just notifies the listener again and may show the new tab page; any other index goes through
     * swapWebView. Holding lock while calling indexOfTab works because it takes the same lock and
     * Java monitors are reentrant.
     */
    public boolean swapToTab(int index) {
        String tag;
        tag = TAG;
        Logger2.logDebug(tag, "matD::swapWebView: swapping to tab at index:" + index + " from current tab at index:" + this.indexOfTab(this.currentTab));
        synchronized (this.lock) {
            if (index < 0 || this.tabs == null || index >= this.tabs.size()) {
                Logger2.logDebug(tag, "matD::swapWebView: invalid index");
                return false;
            }
            if (index == this.indexOfTab(this.currentTab)) {
                Logger2.logDebug(tag, "matD::swapWebView: swapping current tab to current tab. Doing nothing");
                this.listener.onTabChanged(this.currentTab);
                if (!this.currentTab.isPageLoading() && (TextUtils.isEmpty(this.currentTab.getUrl()) || "about:blank".equalsIgnoreCase(this.currentTab.getUrl()))) {
                    this.ui.showNewTabPage();
                }
                return true;
            }
            Logger2.logDebug(tag, "matD::swapWebView: swapping current tab to a different and valid tab");
            this.swapWebView((BrowserView) this.tabs.get(index));
            return true;
        }
    }

    public void refreshRecents() {
        Logger2.logInfo(TAG, "updating recents list");
        synchronized (this.lock) {
            if (this.tabs == null || this.tabs.size() == 0) {
                return;
            }
        }
    }

    /**
     * Makes newTab current and puts its web view in the frame; b decides whether it is also
     * appended, and with false the list is left unchanged.
     */
    public void addTab(BrowserView newTab, boolean b) {
        String tag;
        tag = TAG;
        Logger2.logDebug(tag, "matD::addNewTab: tabView:" + newTab);
        Logger2.logDebug(tag, "matD::addNewTab: Old tabCount:" + this.getTabCount());

        if (b) {
            synchronized (this.lock) {
                this.tabs.add(newTab);
            }
        }
        Logger2.logDebug(tag, "matD::addNewTab: New tabCount:" + this.getTabCount());

        this.currentTab = newTab;
        final BrowserView parent = newTab.getParentTab();

        // An open dialog on a parent that is still open is dismissed and marked pending on that
        // parent before the child takes the frame.
        if (parent != null && !parent.isClosed()) {
            Dialog dialog = parent.getCurrentDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                parent.setDialogPending(true);
            }
        }
        this.addNewTabView(newTab);
    }

    /**
     * Appends to the list without changing currentTab or any view.
     */
    public void appendTab(BrowserView e) {
        synchronized (this.lock) {
            this.tabs.add(e);
        }
    }

    /**
     * Closes the current tab while more than one remains; the final call takes the single-tab
     * path, so one tab is still in the list afterwards.
     */
    public void closeAllTabs() {
        while (this.getTabCount() > 1) {
            this.closeCurrentTab();
        }
        this.closeCurrentTab();
    }

    /**
     * If currentTab is not in the list, indexOf gives -1 and removeTab returns null without
     * changing anything.
     */
    public void closeCurrentTab() {
        if (this.tabs != null) {
            int index;
            synchronized (this.lock) {
                index = this.tabs.indexOf(this.currentTab);
            }
            this.removeTab(index);
        }
    }

    public void closeTab(int tabIndex) {
        this.removeTab(tabIndex);
    }

    /**
     * Releases every tab with release(true), empties the list and clears currentTab. With b false
     * the listener is dropped too and no tab remains; with b true screenshots are cleared and a
     * fresh blank tab is created, added through addTab and shown as the new tab page.
     */
    public void reset(boolean b) {
        synchronized (this.lock) {
            for (final BrowserView next : (ArrayList<BrowserView>) this.tabs) {
                next.release(true);
            }
            this.tabs.clear();
        }
        this.currentTab = null;
        if (!b) {
            this.listener = null;
        }
        if (b) {
            ScreenFactoryHolder factory = ScreenFactoryHolder.instance;
            factory.prepare();
            ScreenshotStore.getInstance(AppState.getInstance().getContext()).clearAll();

            final BrowserView screen = this.ui.newTab(this.ui.getTabMode());
            screen.setSnapshot(null);
            screen.resetPage();
            this.addTab(screen, true);
            ui.updateUrlBar("about:blank", screen, false);
            screen.setUrl(AppState.getInstance().getContext().getString(R.string.new_tab));
            this.ui.refreshTabCount();
            screen.getWebCertificate().resetCert();
            this.ui.updateSecurityIndicator(screen, screen.getWebCertificate().getCertLevel());
            this.ui.updateHost("about:blank", screen);
            this.ui.updateUrlBar("about:blank",screen,false);
            this.ui.setActiveTab(screen);
            this.ui.showNewTabPage();
        }
    }

    public int getTabCount() {
        synchronized (this.lock) {
            if (this.tabs == null) {
                return 0;
            }
            return this.tabs.size();
        }
    }

    public BrowserView getCurrentTab() {
        return this.currentTab;
    }

    public WebChromeClient.CustomViewCallback getCustomViewCallback() {
        return this.customViewCallback;
    }

    public View getCustomView() {
        return this.customView;
    }

    public int indexOfTab(BrowserView browserView) {
        synchronized (this.lock) {
            if (this.tabs == null) {
                return -1;
            }
            return this.tabs.indexOf(browserView);
        }
    }

    public PermissionRequest getCurrentPermissionRequest() {
        return this.currentTab.getPendingPermissionRequest();
    }

    /**
     * No bounds check: an invalid n makes ArrayList throw IndexOutOfBoundsException.
     */
    public BrowserView getTab(int n) {
        synchronized (this.lock) {
            return (BrowserView) this.tabs.get(n);
        }
    }

    /**
     * Shallow copy taken under lock, so callers can iterate without the lock while the BrowserView
     * objects stay shared.
     */
    public ArrayList getTabs() {
        synchronized (this.lock) {
            return (ArrayList) tabs.clone();
        }
    }

    /**
     * Counts full-screen tabs, stops once the count passes 1, and is true only for exactly one;
     * for [full, normal, full, full] the count reaches 2 at the third tab, the loop breaks, and
     * the result is false.
     */
    public boolean hasSingleSpecialTab() {
        synchronized (this.lock) {
            int index = 0;
            int count = 0;
            while (index < this.tabs.size()) {
                if (count > 1) {
                    break;
                }
                int newCount;
                if (((BrowserView) this.tabs.get(index)).isFullScreen()) {
                    newCount = count + 1;
                } else {
                    newCount = count;
                }
                ++index;
                count = newCount;
            }
            return count == 1;
        }
    }

    /**
     * Returns the current tab after the single-tab or current-tab path, and null when no tab is at
     * n or a non-current tab was removed. Any pending load is cleared before the path is chosen.
     */
    public BrowserView removeTab(int n) {
        String tag = TAG;
        Logger2.logInfo(tag, "matD::removeTab: tabView index:" + n);
        final BrowserView tabAt = this.getTabAt(n);
        if (tabAt == null) {
            Logger2.logInfo(tag, "tab not found for index" + n);
            return null;
        }
        if (tabAt.hasPendingLoad()) {
            tabAt.clearPendingLoad();
        }
        if (this.removeTabIfLast(tabAt)) {
            return this.currentTab;
        }
        if (tabAt == this.currentTab) {
            this.removeCurrentTab(n);
            return this.currentTab;
        }

        Logger2.logDebug(TAG, "matD::removeTab: count > 1 and deleting a tab which is not the current tab at index :" + n);
        // A non-current tab is removed by index; -1 tells the UI there is no new target, and the
        // visible web view stays in place.
        synchronized (this.lock) {
            this.tabs.remove(n);
        }

        ScreenshotStore.getInstance(AppState.getInstance().getContext()).delete(n);
        if (tabAt.isPageLoading()) {
            tabAt.stopLoading();
        }
        this.ui.onTabRemoved(n, -1);
        tabAt.release(false);
        Logger2.logDebug(TAG, "matD::removeTab: removed deleted tab from list. removed its reference to parents tab in other tabs.");

        this.ui.refreshTabCount();
        return null;
    }

    /**
     * A view not in the list gives index -1, which removeTab treats as not found and answers with
     * null.
     */
    public BrowserView removeTabView(BrowserView browserView) {
        if (browserView == null) {
            return null;
        }
        return this.removeTab(this.indexOfTab(browserView));
    }

    /**
     * Gathers the index of each full-screen tab, then closes them through removeTab while still
     * holding lock, which removeTab re-enters.
     */
    public void removeSpecialTabs() {
        synchronized (this.lock) {
            final ArrayList list = new ArrayList();
            for (int i = 0; i < this.tabs.size(); ++i) {
                if (((BrowserView) this.tabs.get(i)).isFullScreen()) {
                    list.add(i);
                }
            }
            // highest index first, so the indices still to be removed stay valid
            for (int i = list.size() - 1; i >= 0; --i) {
                this.removeTab((Integer) list.get(i));
            }
        }
    }

    /**
     * A null dialog clears the pending flag; with no current tab the call does nothing.
     */
    public void setCurrentDialog(Dialog dialog) {
        if (this.currentTab != null) {
            this.currentTab.showDialog(dialog);
            this.currentTab.setDialogPending(dialog != null);
        }
    }

    /**
     * Only stored for the getters; nothing else in this class reads these fields.
     */
    public void setCustomView(View customView, WebChromeClient.CustomViewCallback customViewCallback) {
        this.customView = customView;
        this.customViewCallback = customViewCallback;
    }

    /**
     * Called with the tab that is current after a switch, including a switch to the tab that was
     * already current.
     */
    public interface TabTabListener {
        void onTabChanged(BrowserView tab);
    }
}
