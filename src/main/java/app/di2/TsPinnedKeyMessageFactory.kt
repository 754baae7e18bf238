/*
 * Koin definition building a TSPinnedPublicKeyMessage from two String parameters; since both are
 * Strings, callers must pass the dsUrl first and the bearer token second.
 */
package app.di2

import com.lanrilor.solleno.service.TSPinnedPublicKeyMessage

object TsPinnedKeyMessageFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, TSPinnedPublicKeyMessage> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): TSPinnedPublicKeyMessage {
        val dsUrl = p2.elementAt<Any>(0, String::class) as String
        val bearerToken = p2.elementAt<Any>(1, String::class) as String
        return TSPinnedPublicKeyMessage(dsUrl, bearerToken)
    }
}
