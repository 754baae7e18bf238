package app.di2

import android.content.Context
import app.inject.DiScope
import app.parameters.DiParams
import auth.core.SdkSettings
import com.lanrilor.keymanagement.unifiedpin.escrow.PostEscrowKeyMessage

object PostEscrowKeyMessageFactory {
    fun create(scope: DiScope, params: DiParams): PostEscrowKeyMessage {
        val context = params.get(0, Context::class) as Context
        val settings = params.get(1, SdkSettings::class) as SdkSettings
        val keyData = params.get(2, ByteArray::class) as ByteArray
        return PostEscrowKeyMessage(context, settings.getTimestamp(), settings.getUserAgent(), keyData, settings.getHmac(), settings.getServerUrl(), settings.getConsoleVersion())
    }
}
