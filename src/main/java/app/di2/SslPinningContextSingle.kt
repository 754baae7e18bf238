/*
 * Casts the KoinSetup application to SSLPinningContext, which fails unless the application
 * implements that type.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import com.lanrilor.solleno.SSLPinningContext

object SslPinningContextSingle {
    fun create(scope: DiScope, params: DiParams): SSLPinningContext {
        return KoinSetup.application as SSLPinningContext
    }
}
