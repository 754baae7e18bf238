/*
 * Koin definition building a TrustServiceDSMessage from a single caller parameter, the device
 * service URL String at index 0; the scope is not used.
 */
package app.di2

import com.lanrilor.solleno.service.TrustServiceDSMessage

object TrustServiceMessageFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, TrustServiceDSMessage> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): TrustServiceDSMessage {
        val deviceServiceUrl = p2.elementAt<Any>(0, String::class) as String
        return TrustServiceDSMessage(deviceServiceUrl)
    }
}
