package app.di2

import com.lanrilor.net.escrowgateway.SMIMECertificateGETMessage

object SmimeCertGetMessageFactory : Function2<js.a_2, gs.a_2, SMIMECertificateGETMessage> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): SMIMECertificateGETMessage {
        val uid = p2.a(0, String::class) as String
        // Same uid and URL order as the POST factory, with no version.
        val dsUrl = p2.a(1, String::class) as String
        return SMIMECertificateGETMessage(uid, dsUrl)
    }
}
