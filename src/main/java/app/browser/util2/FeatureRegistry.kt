/*
 * Builds a feature manager backed by a private SharedPreferences file, registers one web SDK
 * feature on the Beta channel, and then initializes the manager. The manager is exposed through
 * UrlFilter. A static helper decides separately whether the web SDK is active, from an app flag
 * and the DisableWebSDK setting.
 */
package app.browser.util2

import android.content.Context
import android.content.SharedPreferences
import app.browser.controller.AppConfig
import app.browser.settings.BrowserSetting
import app.state.AppState
import com.lanrilor.browser.R
import com.lanrilor.feature.FeatureChannel
import com.lanrilor.feature.StateValue
import com.lanrilor.sdk.configuration.FlagsProvider
import feature.Feature
import feature.FeatureRegistry as FeatureManager
import feature.State as FeatureState
import feature.FeatureStateStore
import feature.RevertCallback as PendingAction
import app.providers.ChannelStateProvider

/**
 * Registers the browser's features and exposes them through the [UrlFilter] interface.
 */
class FeatureRegistry(context: Context) : UrlFilter {
    private val featureManager: FeatureManager
    /**
     * This adapts the "feature_registry" preferences file to the store interface. Writes use
     * apply(), so set returns before the value reaches disk.
     */
    private val featureStore: FeatureStateStore = object : FeatureStateStore {
        private val prefs: SharedPreferences =
            context.getSharedPreferences("feature_registry", Context.MODE_PRIVATE)
        override fun set(key: String?, enabled: Boolean) {
            prefs.edit().putBoolean(key, enabled).apply()
        }

        override fun get(key: String?, defaultValue: Boolean): Boolean {
            return prefs.getBoolean(key, defaultValue)
        }

        override fun contains(key: String?): Boolean {
            return prefs.contains(key)
        }
    }

    init {
        val featureChannel = FeatureChannel.Beta
        featureManager =
            FeatureManager(featureStore, ChannelStateProvider(featureChannel))
        val oakFeatureName = AppState.getInstance().context
            .getString(R.string.feature_registry_enable_websdk)
        // The feature's arguments are its key, a display name from resources, the channel, a
        // default ENABLED state, a listener that only logs the new state, a true flag, and a
        // trailing lambda that handles the pending action.
        val oakFeature = Feature(
            "enable_websdk",
            oakFeatureName,
            featureChannel,
            FeatureState(StateValue.ENABLED),
            { s: String?, state: StateValue? ->
                Logger2.logInfo(
                    LogTags.getTag(),
                    "Enable WebSdk feature is " + (state!!.name)
                )
            },
            true
        ) { s: String?, state: StateValue?, pendingAction: PendingAction? ->
            val disableWebSdk = BrowserSetting.BrowserAndroidDisableWebSDK.value as Boolean
            // If the setting does not disable the web SDK, the pending action runs and AppConfig
            // is updated with false, false. Otherwise the action is cancelled. A null
            // pendingAction throws in either branch.
            if (!disableWebSdk) {
                pendingAction!!.run()
                AppConfig.getInstance().updateWebSdkState(false, false)
            } else {
                pendingAction!!.cancel()
            }
        }
        featureManager.registerFeature(oakFeature)
        featureManager.initialize()
    }

    override fun getPolicy(): FeatureManager {
        return featureManager
    }

    /**
     * The URL is passed straight to isFeatureEnabled as a feature key.
     */
    override fun isAllowed(url: String): Boolean {
        return featureManager.isFeatureEnabled(url)
    }

    companion object {
        private fun isActive(str: String): Boolean {
            // The app context must implement FlagsProvider, or the cast throws. Null flags count
            // as false. For example, flag on and setting false returns true, while setting true
            // returns false whatever the flag is.
            val flagEnabled: Boolean = (AppState.getInstance().context as FlagsProvider).flags?.isFlagEnabled(str) ?: false
            return flagEnabled && !(BrowserSetting.BrowserAndroidDisableWebSDK.value as Boolean)
        }

        /**
         * Returns true if websdk is enabled
         * presence of the flag in sdk config and
         * DisableWebSdk flag is false means websdk is enabled
         *
         */
        @JvmStatic
        fun isWebSdkEnabled(flag: String): Boolean {
            return isActive(flag)
        }
    }
}
