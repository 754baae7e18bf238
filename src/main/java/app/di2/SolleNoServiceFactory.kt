/*
 * Builds a PinFetcher from the Context and SolleNoState resolved from the Koin scope, the same two
 * dependencies that SolleNoConfigFactory takes.
 */
package app.di2

import android.content.Context
import com.lanrilor.solleno.SolleNoState
import com.lanrilor.solleno.service.PinFetcher

// Factory for PinFetcher
object SolleNoServiceFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): PinFetcher {
        val context = scope.get<Any>(Context::class, null, null) as Context
        val state = scope.get<Any>(SolleNoState::class, null, null) as SolleNoState
        return PinFetcher(context, state)
    }
}
