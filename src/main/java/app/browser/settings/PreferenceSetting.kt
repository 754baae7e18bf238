/*
 * Declares ungrouped app preference settings as singleton objects, each with a key, value type and
 * default, stored through the PreferenceRepository that Setting reads from AppState. Besides
 * assigning value, callers can use setValue, which writes through the same store call. One object
 * derives a theme id from its stored number.
 */
package app.browser.settings

import com.lanrilor.browser.config.searchengine.SearchEngine
import com.lanrilor.browser.ui.features.theme.WebTheme

abstract class PreferenceSetting(type: Class<*>, key: String, defaultValue: Any?) :
    Setting(type, key, defaultValue) {

    /**
     * The base property setter is renamed to storeValue for the JVM, which keeps this function's
     * JVM signature setValue(Object) from clashing with it.
     */
    fun setValue(value: Any?) = store.setValue(this, value)

    object BookmarkEditToolTipSetting :
        PreferenceSetting(Boolean::class.java, "BookmarkEditToolTipShown", false)

    object RageShakeSetting :
        PreferenceSetting(Boolean::class.java, "EnableRageShake", true)

    object FollowSystemTextZoomSetting :
        PreferenceSetting(Boolean::class.java, "ShouldFollowSystemTextZoom", false)

    object IdleStartTimeSetting :
        PreferenceSetting(Long::class.java, "IdleStartTime", 0L)

    object DesktopSiteSetting :
        PreferenceSetting(Boolean::class.java, "requestDesktopSite", false)

    object PrintingAllowedSetting :
        PreferenceSetting(Boolean::class.java, "PrintingAllowedNow", false)

    object KdCheckDuringEnrollmentSetting :
        PreferenceSetting(Boolean::class.java, "KdCheckDuringEnrollment", false)

    object NotificationPermissionSetting :
        PreferenceSetting(Boolean::class.java, "NotificationPermissionRequested", false)

    /**
     * The default comes from SearchEngine.Google.url, evaluated when this object is first
     * initialised.
     */
    object SearchEngineUrlSetting :
        PreferenceSetting(String::class.java, "searchengineurl", SearchEngine.Google.url)

    object TextZoomSnackbarSetting :
        PreferenceSetting(Boolean::class.java, "ShouldShowTextZoomSnackbar", false)

    object UserAppThemeSetting :
        PreferenceSetting(Int::class.java, "UserAppTheme", 0) {
        // The stored value is read as Number and then converted, so an Int or a Long both work.
        // For example, a stored 2L becomes 2 before it is passed to WebTheme.fromOrdinal.
        val themeId: Int
            get() = WebTheme.fromOrdinal((value as Number).toInt()).value
    }

    object AdminPreferencesSetting :
        PreferenceSetting(Boolean::class.java, "UpdateAdminPreferences", false)

    object UrlLoadingUserInputSetting : PreferenceSetting(Boolean::class.java, "UrlLoadingUserInput", false)

    object MelveTiaToolTipSetting : PreferenceSetting(Boolean::class.java, "MelveTiaToolTipShown", false)
}
