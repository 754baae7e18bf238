/*
 * Koin definition building an SMIMECertificatePostMessage from three ordered caller parameters:
 * uid and dsUrl Strings followed by an SMIMECertRequestViaEscrowGateway.Version.
 */
package app.di2

import com.lanrilor.net.escrowgateway.SMIMECertRequestViaEscrowGateway
import com.lanrilor.net.escrowgateway.SMIMECertificatePostMessage

object SmimeCertPostMessageFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SMIMECertificatePostMessage> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): SMIMECertificatePostMessage {
        // Both Strings share a type, so a caller swapping uid and dsUrl would pass every cast
        // unnoticed.
        val uid = p2.elementAt<Any>(0, String::class) as String
        val dsUrl = p2.elementAt<Any>(1, String::class) as String
        val version = p2.elementAt<Any>(2, SMIMECertRequestViaEscrowGateway.Version::class) as SMIMECertRequestViaEscrowGateway.Version
        return SMIMECertificatePostMessage(uid, dsUrl, version)
    }
}
