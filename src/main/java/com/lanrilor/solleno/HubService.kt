package com.lanrilor.solleno

import app.util.Logger2
import com.lanrilor.solleno.service.PinFetcher
import org.koin.core.component.KoinComponent
import rules.HostRuleRepository
import javax.net.ssl.TrustManager

open class HubService(
    private val state: SolleNoState,
    private val trustService: PinFetcher
) : SSLPinningSettings, KoinComponent {


    companion object {
        private const val TAG = "SolleNo"
    }

    override val isEnabled: Boolean
        get() {
            val sslPinningPolicies: HostRuleRepository = getKoin().get<HostRuleRepository>(HostRuleRepository::class, null, null)
            return sslPinningPolicies.getRulesFor(hostName).isNotEmpty()

        }

    override val hostName: String
        get() {
            Logger2.logDebug(TAG,"getConsoleHost() called")
            val serviceUri = state.serviceUri!!
            return serviceUri.host
        }

    override fun setEnabled(enabled: Boolean) {
        state.setSolleNoFailed(enabled)
    }

    override fun clear() {
        state.reset()
    }

    override val override: Boolean?
        get() = trustService.fetchFromDS()

    @get:Synchronized
    override val isOverridden: Boolean
        get() = synchronized(this) { state.isSolleNoFailed }


    /**
     * Fetches the pins using the default arguments
     */
    override val overrideResult: Boolean?
        get() = trustService.fetchPins()

    /**
     * Creates [TrustManager] associated with the supplied host
     *
     * @param host hostname
     * @param spec provides spec relating to how pinning and trust should work
     * @return [TrustManager] relating to the host being pinned
     */
    override fun createTrustManager(host: String, spec: TrustSpecs): TrustManager? {
        return TrustManagerProvider.createTrustManager(host, spec)
    }
}
