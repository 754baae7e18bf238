/*
 * Wraps the SSLPinningContext resolved from the container scope in a new SolleNoState, so that
 * context must be registered first.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import com.lanrilor.solleno.SolleNoState
import com.lanrilor.solleno.SSLPinningContext

object SslPinningWrapperSingle {
    fun create(scope: DiScope, params: DiParams): SolleNoState {
        return SolleNoState(scope.get<Any>(SSLPinningContext::class, null, null) as SSLPinningContext)
    }
}
