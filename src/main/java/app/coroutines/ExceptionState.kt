package app.coroutines

import java.util.concurrent.atomic.AtomicInteger

open class ExceptionState(val cause: Throwable, handled: Boolean = false) {

    /**
     * 0 means unhandled and 1 means handled. The atomic compare-and-set lets only one tryHandle
     * caller win.
     */
    private val handledState = AtomicInteger(if (handled) 1 else 0)

    val isHandled: Boolean get() = handledState.get() == 1

    // Returns true once when handled state is changed, false otherwise
    fun tryHandle() = handledState.compareAndSet(0, 1)

    override fun toString() = "${this::class.java.simpleName}[$cause]"
}
