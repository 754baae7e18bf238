package feature

import android.app.Application
import com.lanrilor.sdk.configuration.FlagsProvider
import org.koin.core.component.KoinComponent

/**
 * Gate for the Feature Module and the Feature states it provides.
 */
open class FeatureModuleGate : KoinComponent {
    /**
     * Returns whether the Feature Module is enabled by the "isFeaturedModuleEnabled" app flag.
     */
    open fun isFeatureModuleEnabled(): Boolean {
        val context: Application = getKoin().get()

        // Throws ClassCastException if the Application is not a FlagsProvider. Missing flags
        // read as disabled.
        return (context as FlagsProvider).flags?.isSetOrDefault("isFeaturedModuleEnabled", false) ?: false
    }

    /**
     * Returns the actual state of a Feature defined in a [FeatureRegistry]
     * @param featureId - [String] unique Feature Id associated with the Feature within a [FeatureRegistry].
     * @param defaultValue - [Boolean] state returned when the Feature Module is disabled.
     */
    open fun isFeatureEnabled(featureId: String, defaultValue: Boolean): Boolean {
        return if (isFeatureModuleEnabled()) {
            // defaultValue is not passed on. The manager checks the gate again and, if it is
            // enabled, answers from its registry.
            val featureManager: FeatureModuleManager = getKoin().get()
            featureManager.isFeatureEnabled(featureId, true)
        } else {
            defaultValue
        }
    }
}
