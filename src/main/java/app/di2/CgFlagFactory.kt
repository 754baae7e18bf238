/*
 * Koin definition building a ConsoleCertFetcher from two caller parameters in fixed order: a
 * CertificateFetchDetails at index 0 and a Boolean at index 1.
 */
package app.di2

import tf.ConsoleCertFetcher
import certificate.CertificateFetchDetails

object CgFlagFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, ConsoleCertFetcher> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): ConsoleCertFetcher {
        val certFetchDetails = p2.elementAt<Any>(0, CertificateFetchDetails::class) as CertificateFetchDetails
        // A value that is not a Boolean fails this cast with ClassCastException.
        val isCG = p2.elementAt<Any>(1, Boolean::class) as Boolean
        return ConsoleCertFetcher(certFetchDetails, isCG)
    }
}
