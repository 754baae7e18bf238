/*
 * Pairs a SecureChannelConfig and an HttpPostMessage, both supplied by the caller, into a new
 * SecureMessage.
 */
package app.di2

import org.koin.core.scope.Scope as DiScope
import org.koin.core.parameter.ParametersHolder as DiParams
import app.securechannel.SecureChannelConfig
import com.lanrilor.net.HttpPostMessage
import com.lanrilor.net.securechannel.SecureMessage

object SecureMessageFactory {
    fun create(scope: DiScope, params: DiParams): SecureMessage {
        // Order matters: index 0 must hold the config and index 1 the message, or a cast fails.
        val config = params.elementAt<Any>(0, SecureChannelConfig::class) as SecureChannelConfig
        val message = params.elementAt<Any>(1, HttpPostMessage::class) as HttpPostMessage
        return SecureMessage(config, message)
    }
}
