package app.di2

import app.login.check.CgFlag
import certificate.CertificateFetchDetails

object CgFlagFactory : Function2<js.a_2, gs.a_2, CgFlag> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): CgFlag {
        val certFetchDetails = p2.a(0, CertificateFetchDetails::class) as CertificateFetchDetails
        // Cast to a non-null Boolean, so a null flag throws instead of defaulting to false.
        val isCG = p2.a(1, Boolean::class) as Boolean
        return CgFlag(certFetchDetails, isCG)
    }
}
