// Stand-in for the hub framework library (not served): the link to the hub host app, which runs
// outside this app. No hub host is present here, so every request that waits for an answer fails
// (code 1) and one-way notices (no callback) go nowhere.
package framework

import javax.inject.Provider
import messaging.MessageListener

object LogSettings {

    private val hostMessenger = MessageListener { topic, _, callback ->
        callback?.failure(1, "no hub host to answer $topic")
    }

    /**
     * Hands out the messenger that carries requests to the hub host.
     */
    @JvmField
    val messengerProvider: Provider<MessageListener> = Provider { hostMessenger }
}
