/*
 * Koin factory that serves SecurityProvider with a DefaultSecurityProvider built from the Context
 * resolved in the current scope.
 */
package app.di2

import android.content.Context
import app.security.DefaultSecurityProvider
import app.security.SecurityProvider

object SecurityProviderLambda {
    fun create(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): SecurityProvider {
        return DefaultSecurityProvider(scope.get<Any>(Context::class, null, null) as Context)
    }
}
