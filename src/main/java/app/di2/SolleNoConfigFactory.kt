/*
 * Creates a SolleNoConfig from the Context and SolleNoState resolved from the Koin scope; both
 * must be registered there, as no call parameters are read.
 */
package app.di2

import android.content.Context
import com.lanrilor.solleno.SolleNoConfig
import com.lanrilor.solleno.SolleNoState

// Factory for SolleNoConfig
object SolleNoConfigFactory {

    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): SolleNoConfig {
        val context = scope.get<Any>(Context::class, null, null) as Context
        val state = scope.get<Any>(SolleNoState::class, null, null) as SolleNoState
        return SolleNoConfig(context, state)
    }
}
