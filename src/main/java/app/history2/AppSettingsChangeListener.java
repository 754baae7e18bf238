/*
 * Reacts to browser configuration changes reported by the SDK configuration. onChanged records the
 * changed keys and the settings time, then runs an update for each key it recognises: bookmarks,
 * listed sites, cookie policy, saved tabs, restricted or kiosk mode, and view mode. After the loop
 * it dispatches a settings-changed event and picks a restart level. Cookie encryption raises the
 * level to 1, and security mode, user bookmark sync and multi-tab kiosk raise it to 0. Math.max
 * keeps the highest level seen, so one encryption change outweighs any number of level-0 keys. One
 * shared instance is attached to the SDK configuration through registerListener.
 */
package app.history2;

import app.bookmark2.BookmarkStore;
import app.browser.controller.AppConfig;
import app.browser.settings.BrowserSetting2;
import app.browser.settings.PreferenceSetting;
import app.browser.util.BrowserUtils;
import app.browser.util2.Logger2;
import app.browser.util2.FeatureRegistry;
import app.browser.util2.LogTagBuilder;
import app.events.EventDispatcher;
import app.events.settings.AppSettingsChangedEvent;
import app.state.AppState;
import app.state.WebSdkHandler;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.config.SecurityMode;
import com.lanrilor.browser.settings.BrowserSettings$Setting;
import com.lanrilor.sdk.context.SDKContextHolder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AppSettingsChangeListener implements com.lanrilor.sdk.configuration.ConfigurationListener {

    private static final String TAG = LogTagBuilder.tagFor("AppSettingsChangeListener");


    /**
     * Created on first use by the synchronized getInstance, and the object that registerListener
     * adds to the SDK configuration.
     */
    private static AppSettingsChangeListener instance;

    private final ConfigurationManager configManager = ConfigurationManager.getInstance();
    /**
     * Becomes true only after addListener succeeds, so a call made before the SDK context exists
     * can be repeated later.
     */
    private boolean registered;


    /**
     * Protected rather than private, so the class can be subclassed, though getInstance only ever
     * creates this base type.
     */
    protected AppSettingsChangeListener() {

    }

    public static synchronized AppSettingsChangeListener getInstance() {
        if(instance == null) {
            instance = new AppSettingsChangeListener();
        }
        return instance;
    }

    /**
     * Both bookmark groups are re-imported from their raw stored strings whenever either bookmark
     * key changes, so one change reloads both lists.
     */
    private void refreshBookmarks() {

        BookmarkStore.getSharedInstance().importFriendlyBookmarks(configManager.getRawString(
                BrowserSettings$Setting.BOOKMARKS.getName()));
        BookmarkStore.getSharedInstance().importPredefinedProfile(configManager.getRawString(
                BrowserSettings$Setting.PREDEFINED_BOOKMARKS.getName()));

    }


    // Levels 1 and 0 restart the browser; otherwise the web SDK handler is notified when enabled
    private void handleRestart(int restartLevel) {

        if (restartLevel == 1) {
            Logger2.logInfo(TAG, "Settings changed: Browser restart");
            AppConfig.getInstance().restartBrowser(true, false);
        } else if (restartLevel == 0) {
            boolean redirect = false;
            AppConfig.getInstance().restartBrowser(redirect, false);

        } else {
            if (FeatureRegistry.isWebSdkEnabled("enable_websdk")) {
                createHandler().handle(null);
            }
        }
    }

    /**
     * View mode 2 means desktop and any other value means mobile. Work happens only when the
     * stored preference disagrees. Example: mode 2 with the preference false sets it true, clears
     * the desktop-site request and switches AppConfig to desktop; a second identical change does
     * nothing.
     */
    private void syncViewMode() {
        boolean desktop = (configManager.getDefaultViewMode() == 2);
        if (((Boolean) PreferenceSetting.DesktopSiteSetting.INSTANCE.getValue()) != desktop) {
            PreferenceSetting.DesktopSiteSetting.INSTANCE.setValue(desktop);

            configManager.setRequestDesktopSite(false);
            AppConfig.getInstance().setDesktopMode(desktop);
        }
    }

    /**
     * Acts only while the security mode is RESTRICTED; in any other mode a change to the
     * idle-clear setting has no effect here.
     */
    private void handleRestrictedMode() {
        if (configManager.getSecurityMode() == SecurityMode.RESTRICTED){
            AppConfig.getInstance().setRestrictedMode(false);
        }
    }




    /**
     * saveTabs(null) is called only when at least one saved tab exists, so an empty tab list is
     * left untouched.
     */
    private void clearSessionData() {
        if(configManager.getSavedTabs().length > 0){
            configManager.saveTabs(null);
        }

    }

    /**
     * Runs only in KIOSK security mode; in other modes a change to the return-home setting is
     * ignored here.
     */
    private void handleKioskReturn() {
        if(configManager.getSecurityMode() == SecurityMode.KIOSK){
            AppConfig.getInstance().setKioskMode(false);
        }
    }

    /**
     * Passes a one-element set naming the listed sites to setSitesSet, then reloads the sites
     * using the current URL selection mode as the allow flag.
     */
    private void refreshListedSites() {
        Set<String> changedSet = new HashSet();
        changedSet.add("listedSites");
        configManager.setSitesSet(changedSet);
        Boolean isAllow = (Boolean) BrowserSetting2.SiteUrlSelectionModeSetting.INSTANCE.getValue();
        configManager.loadListedSites(isAllow);
    }

    @Override
    public void onChanged(Set changedSet) {
        // -1 means no restart, and the loop below can only raise it.
        int restartLevel = -1;

        // A null set is logged and dropped before any state is recorded or any event is sent.
        if (changedSet == null) {
            Logger2.logError(TAG, "Changed key set is null");
            return;
        }
        Logger2.logInfo(TAG, "Settings changed: %d", changedSet.size());
        configManager.setSitesSet(changedSet);
        configManager.touchSettingsTime();
        Iterator iterator = changedSet.iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            Logger2.logDebug(TAG, "changed: %s", new Object[]{key});
            // Example: the batch {ENCRYPT_COOKIES, SECURITY_MODE} gives max(-1,1)=1 and then
            // max(1,0)=1, so the browser restarts with redirect true, whatever the iteration
            // order.
            if (key.equals(BrowserSettings$Setting.ENCRYPT_COOKIES.getName())) {
                restartLevel = Math.max(restartLevel, 1);
            } else if(!key.equals(BrowserSettings$Setting.SECURITY_MODE.getName()) && !key.equals(BrowserSettings$Setting.SYNC_USER_BOOKMARKS.getName()) && !key.equals(BrowserSettings$Setting.MULTI_TAB_KIOSK.getName())) {
                if (key.equals(BrowserSettings$Setting.REMEMBER_HISTORY.getName())){
                   clearSessionData();
                }else if (key.equals(BrowserSettings$Setting.ALLOWED_SITES.getName()) || key.equals(BrowserSettings$Setting.DENIED_SITES.getName()) || key.equals(BrowserSettings$Setting.SITE_URL_SELECTION_MODE.getName())) {
                    refreshListedSites();
                } else if (key.equals(BrowserSettings$Setting.BOOKMARKS.getName()) || key.equals(BrowserSettings$Setting.PREDEFINED_BOOKMARKS.getName())) {
                    this.refreshBookmarks();
                } else if (key.equals(BrowserSettings$Setting.ACCEPT_COOKIES.getName())) {
                    BrowserUtils.applyCookiePolicy();
                } else if (key.equals(BrowserSettings$Setting.CLEAR_COOKIE_AND_HISTORY_IF_IDLE_FOR.getName())){
                    handleRestrictedMode();
                } else if (key.equals(BrowserSettings$Setting.RETURN_HOME_AFTER_INACTIVITY.getName())){
                    handleKioskReturn();
                } else if(key.equals(BrowserSettings$Setting.DEFAULT_VIEW_MODE.getName())) {
                    syncViewMode();
                }
            } else {
                restartLevel = Math.max(restartLevel, 0);
            }
        }

        // Sent with code 1 and the current settings before handleRestart runs, so listeners see
        // the new settings ahead of any restart.
        EventDispatcher.dispatch(1,
                new AppSettingsChangedEvent(AppState.getInstance().getSettings()));

        this.handleRestart(restartLevel);
    }

    /**
     * A fresh handler is built each time handleRestart reaches its non-restart branch with the web
     * SDK feature on, including a batch that set no restart level.
     */
    WebSdkHandler createHandler() {
        return new WebSdkHandler();
    }

    /**
     * Returns true only on the call that actually registers. If SDKContextHolder.getInstance() is null it returns false and
     * stays unregistered, so a later call can try again.
     */
    public boolean registerListener() {
        if(!registered) {
            Logger2.logDebug(TAG, "Registering Listener");

            if (SDKContextHolder.getInstance() != null) {
                // The object added is the getInstance singleton, while the registered flag belongs
                // to the receiver.
                SDKContextHolder.getInstance()
                        .getConfiguration()
                        .addListener(AppSettingsChangeListener.getInstance());
                registered = true;
                return true;
            } else {
                Logger2.logError(TAG, "SDKContext Manager not initialized");
                return false;
            }
        } else {
            Logger2.logDebug(TAG, "Listener already registered");
            return false;
        }
    }

}
