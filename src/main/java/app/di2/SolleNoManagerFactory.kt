package app.di2

import com.lanrilor.solleno.SolleNoManager
import com.lanrilor.solleno.SolleNoState
import com.lanrilor.solleno.SSLPinningSettings
import com.lanrilor.solleno.service.PinFetcher

// Factory for SolleNoManager
object SolleNoManagerFactory {

    fun create(scope: js.a_2, params: gs.a_2): SSLPinningSettings {
        val state = scope.e(SolleNoState::class, null, null) as SolleNoState
        val fetcher = scope.e(PinFetcher::class, null, null) as PinFetcher
        return SolleNoManager(state, fetcher)
    }
}
