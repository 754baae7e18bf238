package app.di2

import com.lanrilor.solleno.service.ADPinnedPublicKeyMessage

object AdPinnedKeyMessageFactory : Function2<js.a_2, gs.a_2, ADPinnedPublicKeyMessage> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): ADPinnedPublicKeyMessage {
        // The cast throws when the value is null or is not a String.
        return ADPinnedPublicKeyMessage(p2.a(0, String::class) as String)
    }
}
