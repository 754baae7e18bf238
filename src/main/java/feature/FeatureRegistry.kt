/*
 * Keeps features by id and computes each feature's state on demand. A state starts from the
 * feature's default, passes through the channel provider, then the optional extension, then any
 * locally stored enablement. The result is cached on the feature until its expire time.
 * Registering a feature, setting the extension and each extension update all recompute states, and
 * a repeated id replaces the earlier feature.
 */
package feature

import app.providers.FeatureExtension
import app.tracking.Tracker
import com.lanrilor.feature.StateValue

class FeatureRegistry(
    private val featureStorage: FeatureStateStore,
    private val stateProvider: FeatureChangeListener2,
) {

    private val features = mutableMapOf<String, Feature>()

    /**
     * Stages run in order and any of them can end the chain by setting UNAVAILABLE, and a stored
     * local value finally overrides the result. Example: the default is ENABLED, the provider and
     * the extension leave it ENABLED, and storage holds false, so the result is DISABLED.
     */
    private val stateUpdater: FeatureChangeListener2 = object : FeatureChangeListener2 {
        override fun onFeatureChanged(builder: State.StateBuilder, feature: Feature) {
            if (builder.value == StateValue.UNAVAILABLE) return
            stateProvider.onFeatureChanged(builder, feature)
            if (builder.value == StateValue.UNAVAILABLE) return
            extension?.onFeatureChanged(builder, feature)
            if (builder.value == StateValue.UNAVAILABLE) return

            val isLocalEnabled = if (featureStorage.contains(feature.id)) {
                featureStorage.get(feature.id, feature.defaultState.isEnabled)
            } else return
            builder.value = if (isLocalEnabled) {
                StateValue.ENABLED
            } else {
                StateValue.DISABLED
            }
        }
    }

    /**
     * Called by the extension on its updates and by setExtension, and recomputes and stores the
     * state of every registered feature.
     */
    private val extensionListener = object : FeatureExtension.Listener {
        override fun onUpdate() {
            val featuresToUpdate = getFeatures()
            for (feature in featuresToUpdate) {
                getState(feature.id)
            }
        }
    }

    /**
     * True while the cached state's expire is later than the clock's now, in which case getState
     * returns the cached state instead of recomputing it.
     */
    private fun isExpired(state: State): Boolean {
        return state.expire > Clock.INSTANCE.now()
    }

    fun registerFeature(feature: Feature) {
        features[feature.id] = feature
        getState(feature.id)
    }

    fun getState(featureId: String): State {
        val feature = features[featureId]
        if (feature != null) {
            if (isExpired(feature.state)) {
                return feature.state
            } else {
                // Recomputation always starts from the default state, so an earlier result never
                // feeds into the next one.
                val stateBuilder = feature.defaultState.toBuilder()
                stateUpdater.onFeatureChanged(stateBuilder, feature)
                return stateBuilder.build().also {
                    feature.setState(it)
                }
            }
        }
        // Unknown ids report UNAVAILABLE, so isFeatureEnabled returns false for them.
        return State(StateValue.UNAVAILABLE)
    }

    fun getFeatures(): List<Feature> {
        return features.values.toList()
    }

    fun isFeatureEnabled(featureId: String): Boolean {
        return getState(featureId).isEnabled
    }

    fun initialize() {
        extension?.addListener(extensionListener)
        Tracker.track(this)
    }

    /**
     * Feature extension allows advanced features control.
     */
    private var extension: FeatureExtension? = null

    /**
     * Sets the feature extension and refreshes the state of all registered features.
     */
    fun setExtension(extension: FeatureExtension) {
        this.extension = extension
        extensionListener.onUpdate()
    }

    /**
     * Stores the local enablement of a Feature that allows it.
     * Returns whether the resulting state matches [enabled].
     */
    fun setLocalEnablement(featureId: String, enabled: Boolean): Boolean {
        // Unknown ids, and features with allowLocalEnablementChange false, return false without
        // touching storage. After storing, the state is recomputed and compared with the request:
        // asking for true while the extension yields UNAVAILABLE returns false, because the local
        // override is skipped.
        return features[featureId]?.let { feature ->
            if (!feature.allowLocalEnablementChange) return false

            featureStorage.set(featureId, enabled)
            val state = getState(featureId)
            if (enabled && state.value != StateValue.ENABLED) false
            else if (!enabled && state.value == StateValue.ENABLED) false
            else true
        } ?: false
    }
}
