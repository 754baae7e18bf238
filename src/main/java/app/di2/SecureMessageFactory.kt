package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import app.securechannel.SecureChannelConfig
import com.lanrilor.net.HttpPostMessage
import com.lanrilor.net.securechannel.SecureMessage

object SecureMessageFactory {
    fun create(scope: DiScope, params: DiParams): SecureMessage {
        val config = params.get(0, SecureChannelConfig::class) as SecureChannelConfig
        val message = params.get(1, HttpPostMessage::class) as HttpPostMessage
        return SecureMessage(config, message)
    }
}
