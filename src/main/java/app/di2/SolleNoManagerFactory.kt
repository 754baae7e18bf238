/*
 * Callers resolving SSLPinningSettings receive a HubService built from the SolleNoState and
 * PinFetcher in the Koin scope, both of which must be registered.
 */
package app.di2

import com.lanrilor.solleno.HubService
import com.lanrilor.solleno.SolleNoState
import com.lanrilor.solleno.SSLPinningSettings
import com.lanrilor.solleno.service.PinFetcher

// Factory for SolleNoManager
object SolleNoManagerFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): SSLPinningSettings {
        val state = scope.get<Any>(SolleNoState::class, null, null) as SolleNoState
        val fetcher = scope.get<Any>(PinFetcher::class, null, null) as PinFetcher
        return HubService(state, fetcher)
    }
}
