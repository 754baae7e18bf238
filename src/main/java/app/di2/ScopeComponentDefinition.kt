/*
 * Koin definition creating a fresh SslPinningFailureHandler on each invocation; neither argument
 * is consulted, so no other definitions are required.
 */
package app.di2

import app.solleno.SslPinningFailureHandler

object ScopeComponentDefinition : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SslPinningFailureHandler> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): SslPinningFailureHandler {
        return SslPinningFailureHandler()
    }
}
