/*
 * Builds a FetchEscrowedKeyMessage from a caller-supplied Context and SdkSettings, copying the
 * timestamp, user agent, HMAC, server URL and console version out of the settings.
 */
package app.di2

import android.content.Context
import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import auth.core.SdkSettings
import com.lanrilor.keymanagement.unifiedpin.escrow.FetchEscrowedKeyMessage

object FetchEscrowedKeyMessageFactory {
    fun create(scope: DiScope, params: DiParams): FetchEscrowedKeyMessage {
        // Both parameters are positional: index 0 must hold the Context and index 1 the
        // SdkSettings.
        val context = params.elementAt<Any>(0, Context::class) as Context
        val settings = params.elementAt<Any>(1, SdkSettings::class) as SdkSettings
        return FetchEscrowedKeyMessage(context, settings.getTimestamp(), settings.getUserAgent(), settings.getHmac(), settings.getServerUrl(), settings.getConsoleVersion())
    }
}
