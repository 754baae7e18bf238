/*
 * Koin definition creating a fresh SslWarningHandler on each invocation, independent of the scope
 * and any caller parameters.
 */
package app.di2

import app.solleno.SslWarningHandler

object ScStoreDefinition : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SslWarningHandler> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): SslWarningHandler {
        return SslWarningHandler()
    }
}
