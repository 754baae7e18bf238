package app.di2

import com.lanrilor.vidm.VidmSettingsMessage

object VidmSettingsMessageFactory : Function2<js.a_2, gs.a_2, VidmSettingsMessage> {
    override fun invoke(p1: js.a_2, p2: gs.a_2): VidmSettingsMessage {
        val deviceServiceUrl = p2.a(0, String::class) as String
        // The token is read as a ByteArray, so a String value fails this cast.
        val bearerToken = p2.a(1, ByteArray::class) as ByteArray
        return VidmSettingsMessage(deviceServiceUrl, bearerToken, rr.a_2.a(p1))
    }
}
