package app.di2

import com.lanrilor.solleno.service.TrustServiceDSMessage

object TrustServiceMessageFactory : Function2<js.a_2, gs.a_2, TrustServiceDSMessage> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): TrustServiceDSMessage {
        // Only the device service URL is needed; a null value throws at the cast.
        val deviceServiceUrl = p2.a(0, String::class) as String
        return TrustServiceDSMessage(deviceServiceUrl)
    }
}
