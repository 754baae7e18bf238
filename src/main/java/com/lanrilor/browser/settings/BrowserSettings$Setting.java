/*
 * Maps each browser setting constant to a dotted key whose first segment names a group
 * (browserSecuritySettings, modeSettings or bookmarkSettings) and whose second names the entry.
 * The constructor stores the key, and both getName and toString return it, so the text form of a
 * constant is its key rather than its Java name.
 */
package com.lanrilor.browser.settings;

public enum BrowserSettings$Setting
{
    ACCEPT_COOKIES("browserSecuritySettings.acceptCookies"),
    CLEAR_COOKIES_ON_QUIT("modeSettings.ClearCookiesOnQuit"),
    CLEAR_COOKIE_AND_HISTORY_IF_IDLE_FOR("modeSettings.ClearCookieAndHistoryIfIdleFor"),
    ENCRYPT_COOKIES("browserSecuritySettings.EncryptCookies"),
    REMEMBER_HISTORY("browserSecuritySettings.RememberHistory"),
    REMEMBER_HISTORY_FROM_PERIOD("browserSecuritySettings.RememberHistoryFromPeriod"),
    ENABLE_CACHING("browserSecuritySettings.EnableCaching"),
    SECURITY_MODE("browserSecuritySettings.securityMode"),
    KIOSK_HOME_URL("modeSettings.URL"),
    RETURN_HOME_AFTER_INACTIVITY("modeSettings.returnHome"),
    INACTIVE_INTERVAL("modeSettings.inactivityMinutes"),
    KIOSK_CLEAR_COOKIES_AND_HISTORY_WITH_HOME("modeSettings.clearCookieAndHistoryWithHome"),
    RESTRICTED_HOME_PAGE_URL("modeSettings.RestrictedHomePageUrl"),
    SITE_URL_SELECTION_MODE("modeSettings.SiteUrlSelectionMode"),
    ALLOWED_SITES("modeSettings.AllowedSites"),
    DENIED_SITES("modeSettings.DeniedSites"),
    ENABLE_IP_BROWSING("modeSettings.EnableIPBrowsing"),
    ALLOWED_IP_ADDRESSES("modeSettings.AllowedIPAddresses"),
    PREDEFINED_BOOKMARKS("bookmarkSettings.PredefinedBookmarks"),
    ALLOW_UNTRUST_WEBSITE("browserSecuritySettings.AllowConnectionToUntrustedSites"),
    BOOKMARKS("bookmarkSettings.Bookmarks"),
    MULTI_TAB_KIOSK("modeSettings.EnableMultipleTabsSupport"),
    SYNC_USER_BOOKMARKS("browserSecuritySettings.SyncUserBookmarks"),
    DEFAULT_VIEW_MODE("browserSecuritySettings.DefaultViewMode");
    
    /**
     * Set only by the constructor and never reassigned here; each key keeps its casing exactly as
     * written, so acceptCookies and EnableCaching differ in style within one group.
     */
    private String key;
    
    private BrowserSettings$Setting(final String key) {
        this.key = key;
    }
    
    /**
     * Returns the stored key, not the built-in name(): SECURITY_MODE.getName() gives
     * browserSecuritySettings.securityMode, while SECURITY_MODE.name() gives SECURITY_MODE.
     */
    public String getName() {
        return this.key;
    }
    
    @Override
    public String toString() {
        return this.key;
    }
}
