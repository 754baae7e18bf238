// Stand-in for the hub framework library (not served): a client registered under its name with the
// messenger that receives the hub host's messages. No hub host delivers messages in this app.
package framework

import messaging.MessageListener

class FrameworkClient private constructor(val name: String, val messenger: MessageListener) {

    class Builder(private val name: String, private val messenger: MessageListener) {
        fun build(): FrameworkClient = FrameworkClient(name, messenger)
    }
}
