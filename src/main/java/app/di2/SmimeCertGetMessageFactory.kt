/*
 * Koin definition building an SMIMECertificateGETMessage from two String parameters; order matters
 * because both share a type, so index 0 is the uid and index 1 the dsUrl.
 */
package app.di2

import com.lanrilor.net.escrowgateway.SMIMECertificateGETMessage

object SmimeCertGetMessageFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, SMIMECertificateGETMessage> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): SMIMECertificateGETMessage {
        val uid = p2.elementAt<Any>(0, String::class) as String
        val dsUrl = p2.elementAt<Any>(1, String::class) as String
        return SMIMECertificateGETMessage(uid, dsUrl)
    }
}
