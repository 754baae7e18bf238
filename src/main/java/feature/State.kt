/*
 * Holds a feature state value with optional properties and an expiry time, along with a mutable
 * builder that is used to derive new states from it.
 */
package feature

import com.lanrilor.feature.StateValue

data class State(
    val value: StateValue,
    val properties: Map<String, Any> = emptyMap(),
    val expire: Long = 0,
) {
    class StateBuilder {
        var value: StateValue = StateValue.UNAVAILABLE
        private val properties = mutableMapOf<String, Any>()
        var expire: Long = 0

        fun build(): State {
            return State(value, properties, expire)
        }

        fun clear() {
            properties.clear()
        }

        fun putProperties(properties: Map<String, Any>) {
            this.properties += properties
        }
    }

    val isEnabled: Boolean
        get() = value == StateValue.ENABLED

    /**
     * Copies value, expire and properties into a fresh builder, so edits to the builder leave this
     * State unchanged.
     */
    fun toBuilder(): StateBuilder {
        val builder = StateBuilder()
        builder.value = value
        builder.expire = expire
        builder.putProperties(properties)
        return builder
    }
}
