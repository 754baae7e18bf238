/*
 * Koin definition building a DSPinnedPublicKeyMessage from two ordered caller parameters: a URL
 * String at index 0 and an HMACHeader at index 1.
 */
package app.di2

import com.lanrilor.solleno.service.DSPinnedPublicKeyMessage
import com.lanrilor.net.HMACHeader

object DsPinnedKeyMessageFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, DSPinnedPublicKeyMessage> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): DSPinnedPublicKeyMessage {
        val url = p2.elementAt<Any>(0, String::class) as String
        val header = p2.elementAt<Any>(1, HMACHeader::class) as HMACHeader
        return DSPinnedPublicKeyMessage(url, header)
    }
}
