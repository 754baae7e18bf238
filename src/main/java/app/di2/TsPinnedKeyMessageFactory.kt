package app.di2

import com.lanrilor.solleno.service.TSPinnedPublicKeyMessage

object TsPinnedKeyMessageFactory : Function2<js.a_2, gs.a_2, TSPinnedPublicKeyMessage> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): TSPinnedPublicKeyMessage {
        val dsUrl = p2.a(0, String::class) as String
        // The token is taken as a String here, unlike the ByteArray in VidmSettingsMessageFactory.
        val bearerToken = p2.a(1, String::class) as String
        return TSPinnedPublicKeyMessage(dsUrl, bearerToken)
    }
}
