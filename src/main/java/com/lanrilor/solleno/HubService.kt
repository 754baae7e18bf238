package com.lanrilor.solleno

import app.util.Logger2
import com.lanrilor.solleno.service.PinFetcher
import org.koin.core.component.KoinComponent
import repository.DataRepository
import javax.net.ssl.TrustManager

open class HubService(
    private val state: SolleNoState,
    private val trustService: PinFetcher
) : SSLPinningSettings, KoinComponent {


    companion object {
        private const val TAG = "SolleNo"
    }

    override fun isEnabled(): Boolean {
            val sslPinningPolicies: DataRepository = getKoin().get<DataRepository>()
            return sslPinningPolicies.getRulesFor(getHostName()).isNotEmpty()

        }

    override fun getHostName(): String {
            Logger2.debug(TAG,"getConsoleHost() called")
            val serviceUri = state.getServiceUri()!!
            return serviceUri.host
        }

    override fun setEnabled(enabled: Boolean) {
        state.setSolleNoFailed(enabled)
    }

    override fun clear() {
        state.reset()
    }

    override fun getOverride(): Boolean? = trustService.fetchFromDS()

    @Synchronized
    override fun isOverridden(): Boolean = synchronized(this) { state.isSolleNoFailed() }


    /**
     * Fetches the pins using the default arguments
     */
    override fun getOverrideResult(): Boolean? = trustService.fetchFromAD()

    /**
     * Creates [TrustManager] associated with the supplied host
     *
     * @param host hostname
     * @param spec provides spec relating to how pinning and trust should work
     * @return [TrustManager] relating to the host being pinned
     */
    override fun createTrustManager(host: String, spec: TrustSpecs): TrustManager? {
        return SSLPinningTrustManagerProvider.instance.createTrustManager(host, spec)
    }
}
