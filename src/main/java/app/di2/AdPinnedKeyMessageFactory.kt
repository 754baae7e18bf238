/*
 * Koin definition that builds an ADPinnedPublicKeyMessage from the caller's first parameter, which
 * must be a String; the scope argument is unused.
 */
package app.di2

import com.lanrilor.solleno.service.ADPinnedPublicKeyMessage

object AdPinnedKeyMessageFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ADPinnedPublicKeyMessage> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): ADPinnedPublicKeyMessage {
        return ADPinnedPublicKeyMessage(p2.elementAt<Any>(0, String::class) as String)
    }
}
