/*
 * Maps each feature constant to the dotted string key held in value, so code can name a setting by
 * constant while the key text lives in one place. Every key is distinct, and most share the
 * web.android. prefix, but TUNNEL_MODE and ENABLED_QR_IN_KIOSK use only web.
 */
package com.lanrilor.browser.analytics.webanalytics

enum class OpsDataFeatures(val value : String) {
    DISABLE_QR_CODE("web.android.disableQRCode"),
    BROWSER_DISABLE_USER_AGENT_SETTING("web.android.browserDisableUserAgentString"),
    BROWSER_DISABLE_WEB_CLIP("web.android.disableMitano"),
    BROWSER_DISABLE_LONG_PRESS_ON_LINKS("web.android.disableLongPressOnLinks"),
    DISABLE_FULLSCREEN_MODE("web.android.disableFullScreenMode"),
    BROWSER_AUTO_OPEN_IN_CONTENT("web.android.autoOpenInContent"),
    DISABLE_LONG_PRESS_IN_KIOSK("web.android.kiosk.disableLongPress"),
    BLOCK_POPUP_WINDOWS("web.android.blockPopupWindows"),
    ALLOW_PRINT_IN_KIOSK("web.android.kiosk.allowPrint"),
    BROWSER_ENABLE_WEBRTC("web.android.enableWebRTC"),
    BROWSER_ALLOW_APP_LINK("web.android.allowAppLink"),
    /**
     * The key text does not echo this constant's name, so search for a setting by its value string
     * rather than by the constant.
     */
    KEY_DESTRUCTION("web.android.disallowBackgroundSyncWhenWebIsLocked"),
    ACCEPT_COOKIES("web.android.acceptCookies"),
    CLEAR_COOKIES_ON_QUIT("web.android.clearCookiesOnQuit"),
    ENCRYPT_COOKIES("web.android.encryptCookies"),
    CLEAR_COOKIES_AND_HISTORY_ON_IDLE("web.android.clearCookiesAndHistoryOnIdle"),
    REMEMBER_HISTORY("web.android.rememberHistory"),
    CACHING("web.android.caching"),
    ALLOW_ACCESS_TO_UNTRUSTED_SITES("web.android.allowAccessToUntrustSites"),
    SYNC_BOOKMARK_ENABLED("web.android.syncBookmarkEnabled"),
    BROWSER_VIEW_MODE("web.android.defaultViewMode"),
    BROWSER_MODE("web.android.securityMode"),
    TUNNEL_MODE("web.proxyType"),
    RETURN_HOME_AFTER_INACTIVITY("web.android.returnHomeAfterInactivity"),
    CLEAR_COOKIES_AND_HISTORY_WITH_HOME("web.android.clearCookiesAndHistoryWithHome"),
    MULTI_KIOSK_ENABLED("web.android.isMultiTabKioskEnabled"),
    SITE_URL_SELECTION_MODE("web.android.siteUrlSelectionMode"),
    IP_BROWSING_ENABLED("web.android.ipBrowsingEnabled"),
    DISABLE_RAGE_SHAKE("web.android.rageShakeDisabled"),
    /**
     * The semicolon ends the entry list; new constants go before it and each needs its (value)
     * argument.
     */
    ENABLED_QR_IN_KIOSK("web.enableQRCodeInKiosk");
}
