package app.tracking

import app.util.Logger2
import feature.FeatureRegistry

/**
 * Records the features of a registry and the state each starts in when the registry is
 * initialized (FeatureRegistry.initialize).
 */
object Tracker {
    private const val TAG = "FeatureTracker"

    @JvmStatic
    fun track(registry: FeatureRegistry) {
        for (feature in registry.getFeatures()) {
            Logger2.i(TAG, "${feature.id}: ${feature.state.value.name}")
        }
    }
}
