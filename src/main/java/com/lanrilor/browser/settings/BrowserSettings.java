/*
 * Maps each browser setting to the string key of its configuration value, built as a group prefix,
 * a dot and a field name. toString returns the same key, so a constant can be used directly where
 * a key string is expected.
 */
package com.lanrilor.browser.settings;

/**
 * Config Settings
 */
public class BrowserSettings {

    private static final String TAG = BrowserSettings.class.getSimpleName();

    /**
     * These prefixes are not final, so they are read when the Setting enum initializes;
     * reassigning them later does not change keys already built.
     */
    private static String SECURITY_PREFIX = "browserSecuritySettings";
    private static String MODE_PREFIX = "modeSettings";
    private static String BOOKMARK_PREFIX = "bookmarkSettings";

    public enum Setting {
        /**
         * This gives "browserSecuritySettings.acceptCookies". Field casing is kept exactly as
         * written, so "modeSettings.ClearCookiesOnQuit" starts with a capital.
         */
        ACCEPT_COOKIES(SECURITY_PREFIX + ".acceptCookies"),
        CLEAR_COOKIES_ON_QUIT(MODE_PREFIX + ".ClearCookiesOnQuit"),
        CLEAR_COOKIE_AND_HISTORY_IF_IDLE_FOR(MODE_PREFIX + ".ClearCookieAndHistoryIfIdleFor"),
        ENCRYPT_COOKIES(SECURITY_PREFIX + ".EncryptCookies"),
        REMEMBER_HISTORY(SECURITY_PREFIX + ".RememberHistory"),
        REMEMBER_HISTORY_FROM_PERIOD(SECURITY_PREFIX + ".RememberHistoryFromPeriod"),
        ENABLE_CACHING(SECURITY_PREFIX + ".EnableCaching"),
        SECURITY_MODE(SECURITY_PREFIX + ".securityMode"),
        /**
         * The key is "modeSettings.URL"; the constant name does not appear in the key.
         */
        KIOSK_HOME_URL(MODE_PREFIX + ".URL"),
        RETURN_HOME_AFTER_INACTIVITY(MODE_PREFIX + ".returnHome"),
        INACTIVE_INTERVAL(MODE_PREFIX + ".inactivityMinutes"),
        KIOSK_CLEAR_COOKIES_AND_HISTORY_WITH_HOME(MODE_PREFIX + ".clearCookieAndHistoryWithHome"),
        RESTRICTED_HOME_PAGE_URL(MODE_PREFIX + ".RestrictedHomePageUrl"),
        SITE_URL_SELECTION_MODE(MODE_PREFIX + ".SiteUrlSelectionMode"),
        ALLOWED_SITES(MODE_PREFIX + ".AllowedSites"),
        DENIED_SITES(MODE_PREFIX + ".DeniedSites"),
        ENABLE_IP_BROWSING(MODE_PREFIX + ".EnableIPBrowsing"),
        ALLOWED_IP_ADDRESSES(MODE_PREFIX + ".AllowedIPAddresses"),
        PREDEFINED_BOOKMARKS(BOOKMARK_PREFIX + ".PredefinedBookmarks"),
        ALLOW_UNTRUST_WEBSITE(SECURITY_PREFIX + ".AllowConnectionToUntrustedSites"),
        BOOKMARKS(BOOKMARK_PREFIX + ".Bookmarks"),
        MULTI_TAB_KIOSK(MODE_PREFIX + ".EnableMultipleTabsSupport");

        /**
         * The constructor always replaces this empty default, so every constant holds a non-empty
         * key.
         */
        private String key = "";
        Setting(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        @Override
        public String toString() {
            return key;
        }
    }

}
