package app.di2

import com.lanrilor.net.escrowgateway.SMIMECertRequestViaEscrowGateway
import com.lanrilor.net.escrowgateway.SMIMECertificatePostMessage

object SmimeCertPostMessageFactory : Function2<js.a_2, gs.a_2, SMIMECertificatePostMessage> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): SMIMECertificatePostMessage {
        val uid = p2.a(0, String::class) as String
        val dsUrl = p2.a(1, String::class) as String
        // Version is added to the uid and URL that the GET factory takes; a null or wrongly typed
        // value fails this cast.
        val version = p2.a(2, SMIMECertRequestViaEscrowGateway.Version::class) as SMIMECertRequestViaEscrowGateway.Version
        return SMIMECertificatePostMessage(uid, dsUrl, version)
    }
}
