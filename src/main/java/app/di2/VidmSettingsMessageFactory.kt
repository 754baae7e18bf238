/*
 * Koin definition building a VidmSettingsMessage from a URL String at index 0, a bearer token
 * ByteArray at index 1, and the Koin-registered Android Context.
 */
package app.di2

import org.koin.android.ext.koin.androidContext

import com.lanrilor.vidm.VidmSettingsMessage

object VidmSettingsMessageFactory : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, VidmSettingsMessage> {
    override fun invoke(p1: org.koin.core.scope.Scope, p2: org.koin.core.parameter.ParametersHolder): VidmSettingsMessage {
        val deviceServiceUrl = p2.elementAt<Any>(0, String::class) as String
        // Unlike the String token in TsPinnedKeyMessageFactory, this token must arrive as a
        // ByteArray or the cast fails.
        val bearerToken = p2.elementAt<Any>(1, ByteArray::class) as ByteArray
        return VidmSettingsMessage(deviceServiceUrl, bearerToken, p1.androidContext())
    }
}
