/*
 * Declares named browser settings as singleton objects, each fixing a value type, a group name, a
 * key and a default value. Reading or writing value on any of them goes through the Setting base
 * class to the PreferenceRepository held by AppState, so no instance is created or passed around.
 * A few objects add read-only properties that cast the stored value and interpret it, such as a
 * kiosk check or a cleaned home URL.
 */
package app.browser.settings

import com.lanrilor.browser.config.SecurityMode
import com.bradaria.websdk.utility.BrowserSDKUrlUtility

/**
 * The group is only stored and exposed here; the shown Setting code reads and writes by the
 * setting object itself.
 */
abstract class BrowserSetting2(type: Class<*>, val group: String, key: String, defaultValue: Any?) :
    Setting(type, key, defaultValue) {
    object AcceptCookiesSetting : BrowserSetting2(Int::class.java, "browserSecuritySettings", "acceptCookies", 1) {
        val isKioskMode: Boolean
            get() {
                // Reading through Number lets a stored Int or Long compare alike; a stored value
                // that is not a Number throws ClassCastException.
                return (value as Number).toInt() == SecurityMode.KIOSK.value
            }
    }

    object IdleClearCookieTimeoutSetting :
        BrowserSetting2(Float::class.java, "modeSettings", "ClearCookieAndHistoryIfIdleFor", 0.0f)

    object ClearCookiesOnQuitModeSetting :
        BrowserSetting2(Boolean::class.java, "modeSettings", "ClearCookiesOnQuit", false)

    object EnableCachingSetting :
        BrowserSetting2(Boolean::class.java, "browserSecuritySettings", "EnableCaching", true)

    object EnableIpBrowsingSetting :
        BrowserSetting2(Boolean::class.java, "modeSettings", "EnableIPBrowsing", false)

    object ClearCookiesOnQuitSetting :
        BrowserSetting2(Boolean::class.java, "browserSecuritySettings", "ClearCookiesOnQuit", false)

    object InactivityMinutesSetting :
        BrowserSetting2(Float::class.java, "modeSettings", "inactivityMinutes", 5.0f)

    object SecurityModeSetting : BrowserSetting2(
        Int::class.java, "browserSecuritySettings", "securityMode", SecurityMode.RESTRICTED.value
    ) {
        val isKioskMode: Boolean
            get() = (value as Number).toInt() == SecurityMode.KIOSK.value
    }

    object HomeUrlSetting : BrowserSetting2(String::class.java, "modeSettings", "URL", "") {
        val formattedUrl: String
            get() {
                val url = BrowserSDKUrlUtility.formatUrl((value as String).trim())
                return if (url.trim().equals("https://", ignoreCase = true)) "about:blank" else url
            }
    }

    object MultipleTabsSupportSetting :
        BrowserSetting2(Boolean::class.java, "modeSettings", "EnableMultipleTabsSupport", false)

    object RememberHistorySetting :
        BrowserSetting2(Boolean::class.java, "browserSecuritySettings", "RememberHistory", false)

    object RememberHistoryPeriodSetting :
        BrowserSetting2(Int::class.java, "browserSecuritySettings", "RememberHistoryFromPeriod", 0)

    object RestrictedHomePageUrlSetting :
        BrowserSetting2(String::class.java, "modeSettings", "RestrictedHomePageUrl", "")

    object SiteUrlSelectionModeSetting :
        BrowserSetting2(Boolean::class.java, "modeSettings", "SiteUrlSelectionMode", false)

    /** Whether the menu's open-in-web entry is turned off. */
    object OpenInWebSetting :
        BrowserSetting2(Boolean::class.java, "modeSettings", "DisableOpenInWeb", false) {
        fun isDisabled(): Boolean = value as Boolean
    }
}
