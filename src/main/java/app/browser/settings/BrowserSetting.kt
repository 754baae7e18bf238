package app.browser.settings

import app.browser.util2.JsonUtility
import app.state.AppState
import app.state.Flags
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.config.ixraria.MSIxraRiaModel
import ixraria.IxraRiaUtils
import com.lanrilor.browser.config.download.DownloadUtility
import com.lanrilor.browser.config.filerestrictions.FileRestrictionModel
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Base class for browser settings.
 */
sealed class BrowserSetting(
    type: Class<*>,
    key: String,
    defaultValue: Any,
    private val valueType: Class<*>
) : Setting(type, key, defaultValue) {

    /**
     * valueType is kept apart from the type given to Setting and need not match it. Several
     * Boolean settings here declare String as their value type.
     */
    fun getValueType(): Class<*> = valueType

    /**
     * The value in the form the setting uses it; settings holding JSON or lists parse it.
     */
    open val parsedValue: Any?
        get() = value

    /**
     * An empty companion object lets extension functions be declared on BrowserSetting.Companion
     * and called as BrowserSetting.name().
     */
    companion object {}

    /**
     * Custom data for APIs.
     */
    data object DexData : BrowserSetting(String::class.java, "DEXData", "", String::class.java)

    /**
     * Page rendering is disabled for specific mime types.
     */
    data object DisAbleRenderingForMimeTypes : BrowserSetting(String::class.java, "DisableRenderingForMimeTypes", "", String::class.java) {
        /**
         * The getter re-parses the raw string on every access. The cast throws if the stored value
         * is not a String.
         */
        override val parsedValue: List<String>? get() = JsonUtility.INSTANCE.parseShortLinkPrefixes(value as String)
        fun isMimeTypeDisabled(mimeType: String): Boolean {
            // A blank mime type is never treated as disabled. If the list parses to null, the
            // result is false, so nothing is disabled. Matching is an exact, case-sensitive
            // comparison against the parsed entries.
            return mimeType.isNotBlank() && parsedValue?.contains(mimeType) ?: false
        }
    }

    data object AllowAppLink : BrowserSetting(java.lang.Boolean.TYPE, "BrowserAllowAppLink", false, java.lang.Boolean.TYPE)

    /**
     * Setting to allow the print from Kiosk mode.
     */
    data object AllowPrintInKiosk : BrowserSetting(java.lang.Boolean.TYPE, "BrowserAllowPrintInKiosk", false, java.lang.Boolean.TYPE)

    /**
     * Whether widget pop-ups are allowed.
     */
    data object AllowWidgetPopUp : BrowserSetting(java.lang.Boolean.TYPE, "AllowWidgetsPopUp", true, java.lang.Boolean.TYPE)

    /**
     * Whether fetching favicons for pages is disabled.
     */
    data object DisableFavIconFetch : BrowserSetting(java.lang.Boolean.TYPE, "DisableFavIconFetch", false, java.lang.Boolean.TYPE)

    data object DisableUaString : BrowserSetting(java.lang.Boolean.TYPE, "BrowserDisableUserAgentString", false, java.lang.String::class.java)

    /**
     * Disallows background sync while the app is locked.
     */
    data object DisallowBackgroundSyncWhenWebIsLocked : BrowserSetting(java.lang.Boolean.TYPE, "DisallowBackgroundSyncWhenWebIsLocked", false, java.lang.String::class.java)

    /**
     * Setting to show a privacy dialog.
     */
    data object DisplayPrivacyDialog : BrowserSetting(java.lang.Integer.TYPE, "DisplayPrivacyDialog", ConfigurationManager.AWPrivacyDisplaySettings.PRIVACY_ENABLED_FOR_ALL.ordinal, java.lang.Integer.TYPE)

    /**
     * Setting to disable full screen mode.
     */
    data object DisableFullScreen : BrowserSetting(java.lang.Boolean.TYPE, "DisableFullscreenMode", false, java.lang.String::class.java)

    /**
     * Ability to opt-out of showing the long press menu in kiosk mode.
     */
    data object DisableLongPressInKiosk : BrowserSetting(java.lang.Boolean.TYPE, "DisableLongPressInKiosk", false, java.lang.Boolean.TYPE)

    /**
     * Setting to disable PDF viewer on Android pre V.
     */
    data object DisablePdfRendererPreV : BrowserSetting(java.lang.Boolean.TYPE, "DisablePdfRendererPreV", false, java.lang.String::class.java)

    /**
     * Setting to disable Rage Shake Bug Report feature.
     */
    data object DisableRageShake : BrowserSetting(java.lang.Boolean.TYPE, "DisableRageShake", false, java.lang.String::class.java)

    /**
     * Setting to disable SSL Chain validation.
     */
    data object DisableSSLChainValidation : BrowserSetting(java.lang.Boolean.TYPE, "DisableSSLChainValidation", false, java.lang.Boolean.TYPE)

    /**
     * Setting to disable Web SDK.
     */
    data object BrowserAndroidDisableWebSDK : BrowserSetting(java.lang.Boolean.TYPE, "BrowserAndroidDisableWebSDK", Flags.trueValue, java.lang.Boolean.TYPE)

    /**
     * Setting to disable web clips.
     */
    data object BrowserDisableMitaNo : BrowserSetting(java.lang.Boolean.TYPE, "BrowserDisableMitano", false, java.lang.String::class.java)

    /**
     * Setting to disable the QR code feature.
     */
    data object DisableQrCode : BrowserSetting(java.lang.Boolean.TYPE, "BrowserDisableQRCode", false, java.lang.String::class.java)

    /**
     * Whether WebRTC is enabled.
     */
    data object EnableWebRtc : BrowserSetting(java.lang.Boolean.TYPE, "BrowserEnableWebRTC", true, java.lang.Boolean.TYPE)

    /**
     * Enables redirecting intent events from custom protocols to the application started to resolve them.
     */
    data object EnableCustomProtocolIntentResolution : BrowserSetting(java.lang.Boolean.TYPE, "EnableCustomProtocolIntentResolution", false, java.lang.String::class.java)

    /**
     * Whether website logging is enabled.
     */
    data object BrowserWebsiteLogging : BrowserSetting(java.lang.Boolean.TYPE, "BrowserWebsiteLogging", false, java.lang.String::class.java)

    /**
     * Short link prefixes.
     */
    data object ShortLinkPrefix : BrowserSetting(java.lang.String::class.java, "BrowserShortlinkPrefix", "", java.lang.String::class.java) {
        // Same parser and the same String cast as DisAbleRenderingForMimeTypes, re-run on every
        // access.
        override val parsedValue: List<String>? get() = JsonUtility.INSTANCE.parseShortLinkPrefixes(value as String)
    }

    data object AutoOpenInContent : BrowserSetting(java.lang.Boolean.TYPE, "BrowserAutoOpenInContent", false, java.lang.String::class.java)
    /**
     * Disables long press on links.
     */
    data object DisableLongPressOnLinks : BrowserSetting(java.lang.Boolean.TYPE, "BrowserDisableLongPressOnLinks", false, java.lang.String::class.java)

    /**
     * The user agent postfix.
     */
    data object UserAgentPostfix : BrowserSetting(java.lang.String::class.java, "BrowserUserAgentPostfix", "", java.lang.String::class.java)
    /**
     * How long downloaded files are retained.
     */
    data object RetainDownloadsPeriod : BrowserSetting(java.lang.String::class.java, "BrowserRetainDownloads", "", java.lang.String::class.java) {
        /**
         * Lowercased with Locale.ROOT so the lookup key does not change with the device locale;
         * for example, a Turkish locale would otherwise turn "I" into a dotless "ı". The empty
         * default is also passed to fromValue.
         */
        override val parsedValue: DownloadUtility.DownloadFileRetentionPeriod get() = DownloadUtility.DownloadFileRetentionPeriod.fromValue((value as String).lowercase(Locale.ROOT))
    }

    /**
     * Whether pull to refresh is enabled.
     */
    data object BrowserPullToRefresh : BrowserSetting(java.lang.Boolean.TYPE, "BrowserPullToRefresh", true, java.lang.Boolean.TYPE)

    /**
     * Apply a certain percentage to all text in the screen
     */
    data object BrowserTextZoomPercentage : BrowserSetting(java.lang.Float.TYPE, "BrowserTextZoomPercentage", 100f, java.lang.Float.TYPE) {
        /**
         * Accepts any Number, so a stored Int or Float both work, then rounds to the nearest whole
         * percent and clamps to 50..200. For example, 49.6 becomes 50, 125.5 becomes 126, and 250
         * becomes 200. roundToInt throws on NaN. The parsed value is an Int even though the
         * setting's type is Float.
         */
        override val parsedValue: Int get() = (value as Number).toFloat().roundToInt().coerceIn(50, 200)
    }

    /**
     * Setting to force HTTPS.
     */
    data object ForceHttps : BrowserSetting(java.lang.Boolean.TYPE, "BrowserForceHttps", false, java.lang.Boolean.TYPE)

    /**
     * Whether a file is opened automatically once its download completes.
     */
    data object AutoOpenDownload : BrowserSetting(java.lang.Boolean.TYPE, "BrowserAutoOpenDownload", true, java.lang.Boolean.TYPE)

    /**
     * Whether custom tabs are enabled.
     */
    data object EnableCustomTabs : BrowserSetting(java.lang.Boolean.TYPE, "enable_custom_tabs", true, java.lang.Boolean.TYPE) {
        /**
         * Custom tabs are used only once the SDK settings are initialized and the setting is on.
         */
        val isEnabled: Boolean get() = repository.isInitialized && value as Boolean
        /**
         * Read from AppState on every access rather than cached, so isEnabled reflects the
         * repository's current initialization state. Because && short-circuits in isEnabled, the
         * Boolean cast of value only runs once the repository is initialized.
         */
        private val repository get() = AppState.getInstance().settings.sdkSettingsRepository
    }

    /**
     * Whether to enable forced full screen mode with awbfs.
     */
    data object EnableForcedFullScreenWithAwbfs : BrowserSetting(java.lang.Boolean.TYPE, "EnableForcedFullScreenWithAwbfs", false, java.lang.String::class.java)

    /**
     * Conditional access settings.
     */
    data object MSIxraRia : BrowserSetting(java.lang.String::class.java, "MSIxraRia", "", java.lang.String::class.java) {
        /**
         * The getter re-parses the JSON string on every access, so callers that check many domains
         * parse it each time.
         */
        override val parsedValue: MSIxraRiaModel? get() = JsonUtility.INSTANCE.parseIxraRia(value as String)
        fun isAllowedFor(domain: String): Boolean {
            // Returns false when the model is null, so a missing or unparsable setting allows no
            // domain.
            return parsedValue?.let { IxraRiaUtils.matchesAnyRule(it, domain) } ?: false
        }
    }

    /**
     * Whether DEX data is captured.
     */
    data object CaptureDexData : BrowserSetting(java.lang.Boolean.TYPE, "CaptureDEXData", false, java.lang.Boolean.TYPE)

    /**
     * Block browser popup windows.
     */
    data object BlockPopupWindows : BrowserSetting(java.lang.Boolean.TYPE, "BlockPopupWindows", false, java.lang.Boolean.TYPE)

    /**
     * Forward intent extras to the splash activity.
     */
    data object ForwardIntentExtrasToSplashActivity : BrowserSetting(java.lang.Boolean.TYPE, "ForwardIntentExtrasToSplashActivity", false, java.lang.Boolean.TYPE)

    /**
     * Provide the ability to disable/hide the URL bar in Kiosk mode.
     */
    data object HideURLBarInKioskMode : BrowserSetting(java.lang.Boolean.TYPE, "HideURLBarInKioskMode", false, java.lang.String::class.java)

    /**
     * Provide the ability to remove/hide the navigation button from the toolbar in Kiosk mode
     */
    data object HideNavigationControlsInKioskMode : BrowserSetting(java.lang.Boolean.TYPE, "HideNavigationControlsInKioskMode", false, java.lang.String::class.java)

    /**
     * Provide the ability to open QR code scanner in Kiosk mode
     */
    data object EnableQRInKioskMode : BrowserSetting(java.lang.Boolean.TYPE, "EnableQRInKioskMode", false, java.lang.String::class.java)

    /**
     * Indicates if the application should kill itself if an external app is launched.
     */
    data object KillBrowserAfterExternalAppLaunch : BrowserSetting(java.lang.Boolean.TYPE, "KillBrowserAfterExternalAppLaunch", false, java.lang.Boolean.TYPE)

    /**
     * Provide the ability to edit URL bar in Kiosk mode.
     */
    data object EditURLBarInKioskMode : BrowserSetting(java.lang.Boolean.TYPE, "EditURLBarInKioskMode", false, java.lang.String::class.java)

    /**
     * Show keyboard when searchbar or address bar gets focus in Kiosk mode.
     */
    data object ShowKeyboardOnFocus : BrowserSetting(java.lang.Boolean.TYPE, "ShowKeyboardOnFocus", false, java.lang.Boolean.TYPE)

    /**
     * Show a notification permission prompt only once.
     */
    data object ShowNotificationPromptOnce : BrowserSetting(java.lang.Boolean.TYPE, "ShowNotificationPromptOnce", false, java.lang.String::class.java)

    /**
     * Download file restriction.
     */
    data object DownloadRestrictions : BrowserSetting(java.lang.String::class.java, "restrict_download", "", java.lang.String::class.java) {
        // Shares its parser with UploadRestrictions. The value is re-parsed on every access and
        // the cast throws if it is not a String.
        override val parsedValue: FileRestrictionModel? get() = JsonUtility.INSTANCE.parseFileRestriction(value as String)
    }

    /**
     * Upload file restriction.
     */
    data object UploadRestrictions : BrowserSetting(java.lang.String::class.java, "restrict_upload", "", java.lang.String::class.java) {
        /**
         * Shares its parser with DownloadRestrictions. The value is re-parsed on every access.
         */
        override val parsedValue: FileRestrictionModel? get() = JsonUtility.INSTANCE.parseFileRestriction(value as String)
    }

    /**
     * Setting the max number of attempts to request the certificate for Scep failures.
     */
    data object ScepPendingMaxRetryAttempts : BrowserSetting(java.lang.Integer.TYPE, "ScepPendingMaxRetryAttempts", 10, java.lang.Integer.TYPE)

    /**
     * Setting the retry timeout for Scep pending failures.
     */
    data object ScepPendingRetryTimeout : BrowserSetting(java.lang.Integer.TYPE, "ScepPendingRetryTimeout", 5, java.lang.Integer.TYPE)

    /**
     * Support API key.
     */
    data object SupportAPIKey : BrowserSetting(java.lang.String::class.java, "SupportAPIKey", "", java.lang.String::class.java)

    /**
     * Setting to disable the rating prompt.
     */
    data object RatingPromptDisable : BrowserSetting(java.lang.Boolean.TYPE, "RatingPromptDisable", false, java.lang.String::class.java)

    /**
     * Whether the new web user agent is used.
     */
    data object UseNewWebUserAgent : BrowserSetting(java.lang.Boolean.TYPE, "UseNewWebUserAgent", true, java.lang.Boolean.TYPE)

    /**
     * Policy for feature analytics.
     */
    data object PolicyAllowFeatureAnalytics : BrowserSetting(java.lang.Integer.TYPE, "PolicyAllowFeatureAnalytics", 1, java.lang.Integer.TYPE)

    data object PolicyAllowCrashReporting : BrowserSetting(java.lang.Boolean.TYPE, "PolicyAllowCrashReporting", false, java.lang.String::class.java)

    /**
     * Whether browser network insights are enabled.
     */
    data object EnableBrowserNetworkInsights : BrowserSetting(java.lang.Boolean.TYPE, "EnableBrowserNetworkInsights", true, java.lang.Boolean.TYPE)

    /**
     * Link to the privacy policy.
     */
    data object PrivacyPolicyLink : BrowserSetting(java.lang.String::class.java, "PrivacyPolicyLink", "", java.lang.String::class.java)

    /**
     * Search engines to add in the search settings.
     */
    data object AddSearchEngines : BrowserSetting(java.lang.String::class.java, "AddSearchEngines", "", java.lang.String::class.java) {
        /**
         * The element type of the list is not fixed here, so callers must check or cast each
         * entry.
         */
        override val parsedValue: List<*>? get() = JsonUtility.INSTANCE.parseSearchEngines(value as String)
    }

    /**
     * Custom webview version used in the user agent.
     */
    data object CustomWebviewVersionInUserAgent : BrowserSetting(java.lang.String::class.java, "CustomWebviewVersionInUserAgent", "", java.lang.String::class.java)

    /**
     * Forces the webview version in user agent string.
     */
    data object ForceCustomWebviewVersionInUserAgent : BrowserSetting(java.lang.Boolean.TYPE, "ForceCustomWebviewVersionInUserAgent", false, java.lang.Boolean.TYPE)

    data object IaWithDomain : BrowserSetting(java.lang.Boolean.TYPE, "IAWithDomain", false, java.lang.String::class.java)

    data object IaWithoutDomain : BrowserSetting(java.lang.Boolean.TYPE, "IAWithoutDomain", false, java.lang.String::class.java)

    /**
     * Whether to force a reload with the new user agent.
     */
    data object ForceReloadWithNewUserAgent : BrowserSetting(java.lang.Boolean.TYPE, "ForceReloadWithNewUserAgent", true, java.lang.Boolean.TYPE)
}
