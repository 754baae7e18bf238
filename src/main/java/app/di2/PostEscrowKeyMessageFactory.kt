/*
 * Builds a PostEscrowKeyMessage from a Context, SdkSettings and key bytes passed by the caller,
 * filling in timestamp, user agent, HMAC, server URL and console version from the settings.
 */
package app.di2

import android.content.Context
import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import auth.core.SdkSettings
import com.lanrilor.keymanagement.unifiedpin.escrow.PostEscrowKeyMessage

object PostEscrowKeyMessageFactory {
    fun create(scope: DiScope, params: DiParams): PostEscrowKeyMessage {
        val context = params.elementAt<Any>(0, Context::class) as Context
        val settings = params.elementAt<Any>(1, SdkSettings::class) as SdkSettings
        // The key bytes sit third in the parameter list and go between the user agent and the HMAC
        // in the constructor call.
        val keyData = params.elementAt<Any>(2, ByteArray::class) as ByteArray
        return PostEscrowKeyMessage(context, settings.getTimestamp(), settings.getUserAgent(), keyData, settings.getHmac(), settings.getServerUrl(), settings.getConsoleVersion())
    }
}
