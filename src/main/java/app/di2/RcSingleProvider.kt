/*
 * Provides the RcProvider interface backed by a new RcProviderImpl, so consumers depend only on
 * the interface.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import app.rc.RcProvider
import app.rc.RcProviderImpl

object RcSingleProvider {
    fun create(scope: DiScope, params: DiParams): RcProvider {
        val provider = RcProviderImpl()
        return provider
    }
}
