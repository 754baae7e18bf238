/*
 * Builds and wires the feature registry when the Feature Module gate is on, then answers feature
 * checks through it. initializeFeatureModule creates a channel-based state provider, a
 * FeatureRegistry and a RemoteSource, registers the FIPS feature and any caller features, and
 * publishes the registry through FeatureRegistryHolder. It then registers the criteria evaluators,
 * attaches the remote extension and starts the registry. The registry and remoteSource fields stay
 * null until that call completes with the gate enabled.
 */
package feature

import app.criteria.CriteriaRegistry
import app.criteria.TimeCriteriaEvaluator
import app.extensions.RemoteFeatureExtension
import app.payload.PayloadParser
import app.policies.FeatureNotificationPolicy
import app.providers.ChannelStateProvider
import app.util.Logger2
import com.lanrilor.feature.FeatureChannel
import app.state2.RemoteConfigFetcher
import com.ws1.fm.sources.RemoteSource
import app.state2.SyncState
import org.koin.core.component.KoinComponent

open class FeatureModuleManager : KoinComponent {
    open val dataStore = RemoteConfigFetcher()
    /**
     * In the default store contains always answers false, so the registry never applies a local
     * override and never reaches get.
     */
    open val featureStorage: FeatureStateStore = NoOpFeatureStorage()
    open var configSource: SyncState? = null
    open var remoteSource: RemoteSource? = null
    open var registry: FeatureRegistry? = null
    private val fipsFeatureRegistrar = FipsFeatureRegistrar()

    open fun initializeFeatureModule(
        featureStorage: FeatureStateStore = this.featureStorage,
        featureChannel: FeatureChannel = FeatureChannel.GA,
        configSource: SyncState? = null,
        registryListener: FeatureRegistryListener? = null,
    ) {
        val featureModuleGate: FeatureModuleGate = getKoin().get()
        // When the gate is off the method returns before any assignment, so registry, remoteSource
        // and configSource keep their previous values.
        if (!featureModuleGate.isFeatureModuleEnabled()) {
            Logger2.i(TAG, "Feature module is disabled, skip initializing feature module")
            return
        } else {
            Logger2.i(TAG, "Initializing feature module")
        }

        this.configSource = configSource
        val provider = ChannelStateProvider(featureChannel)
        val registry = FeatureRegistry(featureStorage, provider)
        this.registry = registry

        val remoteSource = RemoteSource(dataStore, configSource)
        this.remoteSource = remoteSource

        // Register default features
        fipsFeatureRegistrar.register(registry)

        // Register custom features
        registryListener?.register(registry)

        // Globalise the registry
        FeatureRegistryHolder.INSTANCE.setRegistry(registry)

        // Each evaluator is registered in CriteriaRegistry under the name or key that it reports
        // itself.
        val criteriaJsonParser = PayloadParser()
        CriteriaRegistry.register(criteriaJsonParser.name, criteriaJsonParser)
        val timeCriteria = TimeCriteriaEvaluator()
        CriteriaRegistry.register(timeCriteria.key, timeCriteria)

        // Register extension
        registry.setExtension(RemoteFeatureExtension(remoteSource, FeatureNotificationPolicy))

        // Runs last, so the extension listener is attached only after setExtension has already
        // refreshed every registered feature.
        registry.initialize()

        Logger2.i(TAG, "Feature module initialized successfully")
    }

    open fun isFeatureEnabled(featureId: String, defaultValue: Boolean): Boolean {
        val featureModuleGate: FeatureModuleGate = getKoin().get()
        // This needs an earlier initializeFeatureModule call made while the gate was on; otherwise
        // registry is null and the !! throws NullPointerException.
        return if (featureModuleGate.isFeatureModuleEnabled()) registry!!.isFeatureEnabled(featureId)
        else defaultValue
    }

    companion object {
        private const val TAG = "FeatureModuleManagr"
    }

    private class NoOpFeatureStorage : FeatureStateStore {
        override fun set(id: String, enabled: Boolean) {
            // No Op
        }

        override fun get(id: String, defaultValue: Boolean): Boolean = false

        override fun contains(id: String): Boolean = false
    }
}
