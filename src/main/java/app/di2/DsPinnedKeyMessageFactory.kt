package app.di2

import com.lanrilor.solleno.service.DSPinnedPublicKeyMessage
import com.lanrilor.net.HMACHeader

object DsPinnedKeyMessageFactory : Function2<js.a_2, gs.a_2, DSPinnedPublicKeyMessage> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): DSPinnedPublicKeyMessage {
        // Both casts are non-null, so a missing URL or header throws here.
        val url = p2.a(0, String::class) as String
        val header = p2.a(1, HMACHeader::class) as HMACHeader
        return DSPinnedPublicKeyMessage(url, header)
    }
}
