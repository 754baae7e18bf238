package feature

import com.lanrilor.feature.FeatureChannel
import com.lanrilor.feature.StateValue

/**
 * Handles FIPS specific Feature requirements
 */
internal open class FipsFeatureRegistrar : AbstractFeatureRegistryListener() {
    companion object {
        const val FEATURE_X86_FIPS = "enable_x86_fips"
    }

    /**
     * Runs the base registration first, then adds the FIPS feature. Registering also computes its
     * first state at once through getState.
     */
    override fun register(registry: FeatureRegistry) {
        super.register(registry)
        // Enable X86 FIPS Feature
        val enableX86FipsFeature =
            createFeature(FEATURE_X86_FIPS, "Enable X86 FIPS")
        registry.registerFeature(enableX86FipsFeature)
    }

    /**
     * Builds a [Feature] whose default state has [defaultState] as value.
     * When [notifyStateChange] is set, state changes are reported to a [FeatureChangeListener].
     */
    fun createFeature(
        featureId: String,
        summary: String,
        defaultState: StateValue = StateValue.ENABLED,
        channel: FeatureChannel = FeatureChannel.GA,
        allowLocalEnablementChange: Boolean = false,
        notifyStateChange: Boolean = true,
    ): Feature {
        val stateBuilder = State.StateBuilder()
        stateBuilder.value = defaultState
        // Unlike Feature's own default, features built here refuse local enablement changes unless
        // asked to. Each one gets its own FeatureChangeListener.
        return Feature(
            featureId,
            summary,
            channel,
            stateBuilder.build(),
            if (notifyStateChange) FeatureChangeListener()::onStateChange else null,
            allowLocalEnablementChange,
        )
    }
}
