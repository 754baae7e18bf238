package app.di2

import android.content.Context
import app.inject.DiScope
import app.parameters.DiParams
import auth.core.SdkSettings
import com.lanrilor.keymanagement.unifiedpin.escrow.FetchEscrowedKeyMessage

object FetchEscrowedKeyMessageFactory {
    fun create(scope: DiScope, params: DiParams): FetchEscrowedKeyMessage {
        val context = params.get(0, Context::class) as Context
        val settings = params.get(1, SdkSettings::class) as SdkSettings
        return FetchEscrowedKeyMessage(context, settings.getTimestamp(), settings.getUserAgent(), settings.getHmac(), settings.getServerUrl(), settings.getConsoleVersion())
    }
}
