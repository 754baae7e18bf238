package com.lanrilor.sdk.context.awsdkcontext.lifecycle

/**
 * Policy to include events that will cause SDK to stop lifecycle monitoring and
 * perform necessary cleanup.
 *
 * INITIALIZATION_ERROR, FORCE_CLOSE_ALL - mandatory
 * SESSION_LOCK - optional
 */
class DestroyPolicy private constructor(
    private val flags: Int
) {

    fun includes(event: Event): Boolean {
        // True only when the event's bit is set; flags 5 (0b101) includes INITIALIZATION_ERROR and
        // FORCE_CLOSE_ALL, not SESSION_LOCK.
        return flags and event.bit == event.bit
    }

    enum class Event(val bit: Int) {
        INITIALIZATION_ERROR(1 shl 0),
        SESSION_LOCK(1 shl 1),
        FORCE_CLOSE_ALL(1 shl 2)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DestroyPolicy

        if (flags != other.flags) return false

        return true
    }

    override fun hashCode(): Int {
        // Flags are the whole state, so equal policies share a hash.
        return flags
    }

    companion object {

        /**
         * @param events events that will stop SDK lifecycle monitoring
         *
         * @return initialized DestroyPolicy object
         */
        @JvmStatic
        fun of(vararg events: Event): DestroyPolicy {
            // Mandatory events are always set, so of() with no arguments gives 5; repeated events
            // change nothing.
            var flags = Event.INITIALIZATION_ERROR.bit or Event.FORCE_CLOSE_ALL.bit

            events.forEach {
                flags = flags or it.bit
            }

            return DestroyPolicy(flags)
        }
    }
}
