package app.browser.util2

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import app.browser.settings.BrowserSetting
import com.lanrilor.browser.R
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.privacy.AWPrivacyConfig
import com.lanrilor.privacy.AWPrivacyContent
import com.lanrilor.privacy.AWPrivacyPermissionType
import com.lanrilor.privacy.AWPrivacyUserOptInStatus
import com.lanrilor.privacy.PrivacyManager
import com.lanrilor.privacy.PrivacyResult
import com.lanrilor.privacy.PrivacyResultCallback

/**
 * Manages GDPR/Privacy configuration and opt-in flow for the browser.
 */
class PrivacyConfigManager(private val context: Context) {

    /**
     * Every PrivacyConfigManager holds the same PrivacyManager.instance reference, and each new one passes it this
     * context's preferences again in init.
     */
    private val privacyManager: PrivacyManager = PrivacyManager.instance

    init {
        // The "PRIVACYPREF" preferences are handed over in init, so this runs before any method
        // below can call privacyManager.
        privacyManager.init(context.getSharedPreferences("PRIVACYPREF", Context.MODE_PRIVATE))
    }

    /**
     * Builds the [AWPrivacyConfig] from the current [ConfigurationManager] settings.
     */
    fun buildPrivacyConfig(): AWPrivacyConfig {
        val config = AWPrivacyConfig()
        val cm = ConfigurationManager.getInstance()

        // Analytics / data-sharing opt-in
        val analyticsPolicy = cm.featureAnalyticsPolicy
        // An explicit metrics policy wins. Only NOT_DEFINED falls back to the analytics switch, so
        // ALLOW shows data sharing even when analytics is disabled.
        if (analyticsPolicy == ConfigurationManager.AWPrivacyPolicyAllowMetrics.NOT_DEFINED) {
            config.dataSharingShow = cm.isAnalyticsEnabled
        } else {
            config.dataSharingShow = (analyticsPolicy == ConfigurationManager.AWPrivacyPolicyAllowMetrics.ALLOW)
        }

        // Enterprise privacy policy link
        val privacyPolicyLink = cm.privacyPolicyLink
        // A null link and an empty link both take this branch, and the stored link is then
        // blanked.
        if (TextUtils.isEmpty(privacyPolicyLink)) {
            config.setCustPrivacyInfo(context.getString(R.string.gdpr_customer_policy_not_defined_txt), "")
        } else {
            config.setCustPrivacyInfo(context.getString(R.string.gdpr_customer_policy_defined_txt), privacyPolicyLink)
        }

        // Data collection items
        val dataCollectionItems = AWPrivacyConfig.dataCollectionDefaultItems(context)
        // Browsing history is listed only when website logging is on. The `!!` throws if
        // dataCollectionDefaultItems returned null, but only on this branch; otherwise a null list
        // is passed through unchanged.
        if (cm.isWebsiteLoggingEnabled) {
            val historyItem = AWPrivacyContent()
            historyItem.title = context.getString(R.string.gdpr_browsing_history)
            historyItem.summary = context.getString(R.string.gdpr_browsing_history_text)
            historyItem.permissionType = AWPrivacyPermissionType.PERMISSION_HISTORY
            dataCollectionItems!!.add(historyItem)
        }
        config.setAppData(dataCollectionItems)

        // App permission items
        val permissionItems = ArrayList<AWPrivacyContent>()

        // These six items are always listed, in this order. Microphone and notification items can
        // only be appended after them.
        val cameraItem = AWPrivacyContent()
        cameraItem.title = context.getString(R.string.gdpr_camera_perm_header)
        cameraItem.summary = context.getString(R.string.gdpr_camera_perm_text)
        cameraItem.permissionType = AWPrivacyPermissionType.PERMISSION_CAMERA
        permissionItems.add(cameraItem)

        val phoneItem = AWPrivacyContent()
        phoneItem.title = context.getString(R.string.gdpr_phone_perm_header)
        phoneItem.summary = context.getString(R.string.gdpr_phone_perm_txt)
        phoneItem.permissionType = AWPrivacyPermissionType.PERMISSION_PHONE
        permissionItems.add(phoneItem)

        val locationItem = AWPrivacyContent()
        locationItem.title = context.getString(R.string.gdpr_loca_perm_header)
        locationItem.summary = context.getString(R.string.gdpr_loca_perm_text)
        locationItem.permissionType = AWPrivacyPermissionType.PERMISSION_LOCATION_SERVICES
        permissionItems.add(locationItem)

        val networkItem = AWPrivacyContent()
        networkItem.title = context.getString(R.string.gdpr_network_perm_header)
        networkItem.summary = context.getString(R.string.gdpr_network_perm_txt)
        networkItem.permissionType = AWPrivacyPermissionType.PERMISSION_NETWORK
        permissionItems.add(networkItem)

        val storageItem = AWPrivacyContent()
        storageItem.title = context.getString(R.string.gdpr_storage_perm_header)
        storageItem.summary = context.getString(R.string.gdpr_storage_perm_txt)
        storageItem.permissionType = AWPrivacyPermissionType.PERMISSION_STORAGE
        permissionItems.add(storageItem)

        val fingerprintItem = AWPrivacyContent()
        fingerprintItem.title = context.getString(R.string.gdpr_perm_harware)
        fingerprintItem.summary = context.getString(R.string.gdpr_perm_hardware_txt)
        fingerprintItem.permissionType = AWPrivacyPermissionType.PERMISSION_FINGERPRINT
        permissionItems.add(fingerprintItem)

        val enableWebRtcSetting = BrowserSetting.EnableWebRtc.value
        // The cast throws if the setting value is not a Boolean. The microphone item is listed
        // only when WebRTC is enabled.
        if (enableWebRtcSetting as Boolean) {
            val micItem = AWPrivacyContent()
            micItem.title = context.getString(R.string.gdpr_perm_mic_header)
            micItem.summary = context.getString(R.string.gdpr_perm_mic_txt)
            micItem.permissionType = AWPrivacyPermissionType.PERMISSION_MICROPHONE
            permissionItems.add(micItem)
        }

        // Notifications are a runtime permission only from API 33 (TIRAMISU), so older devices do
        // not list this item.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val notificationItem = AWPrivacyContent()
            notificationItem.title = context.getString(R.string.gdpr_perm_notification_header)
            notificationItem.summary = context.getString(R.string.gdpr_perm_notification_txt)
            notificationItem.permissionType = AWPrivacyPermissionType.PERMISSION_NOTIFICATION
            permissionItems.add(notificationItem)
        }

        config.setAppName(context.getString(R.string.springboard_name))
        config.setAppPermissions(permissionItems)
        return config
    }

    /**
     * Creates the privacy opt-in **intent** if one should be shown.
     *
     * The caller launches the returned [Intent] for the user to see,
     * and the [callback] receives their consent result.
     *
     * @return an [Intent] the caller should launch, or `null` if it
     *         should not be shown.
     */
    fun createOptInIntent(callback: PrivacyResultCallback?): Intent? {
        // buildPrivacyConfig runs twice, so the checked config and the one passed to createPrivacyIntent are
        // separate objects built from the settings at each moment.
        if (privacyManager.shouldShowPrivacy(buildPrivacyConfig())) {
            // The callback may be null only when no intent results; otherwise the `!!` throws
            // NullPointerException.
            val intent = privacyManager.createPrivacyIntent(
                context,
                buildPrivacyConfig(),
                callback!!
            )
            return intent
        }
        return null
    }

    /**
     * Starts the privacy opt-in flow and stores the user's consent.
     */
    fun requestOptIn() {
        // Nothing is returned here; the result reaches OptInCallback, which writes it to
        // ConfigurationManager.
        privacyManager.startPreview(context, buildPrivacyConfig(), OptInCallback())
    }

    /**
     * Callback that persists the user's opt-in choice to [ConfigurationManager].
     */
    private class OptInCallback : PrivacyResultCallback() {
        override fun onResult(result: PrivacyResult) {
            val enableMetrics =
                result.optInStatus == AWPrivacyUserOptInStatus.ENABLE_ANALYTICS
            ConfigurationManager.getInstance().setMetricsAllowed(enableMetrics)
        }
    }

    companion object
}
