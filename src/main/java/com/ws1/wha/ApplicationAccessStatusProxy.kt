/*
 * Fans one access status result out to every registered listener, logging it and then delivering
 * on the main dispatcher, so callers may report from any thread.
 */
package com.ws1.wha

import app.util.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.ws1.wha.worker.ApplicationAccessStatus

object ApplicationAccessStatusProxy: ApplicationAccessStatusListener {

    /**
     * The SupervisorJob keeps the scope usable after one delivery throws, so later results are
     * still dispatched.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Listeners are notified in registration order, and adding one twice delivers to it twice.
     */
    internal val listeners: MutableList<ApplicationAccessStatusListener> = mutableListOf()

    /**
     * Each listener receives the status and error and runs inside the block passed to mainScope.launch.
     */
    override fun completed(status: ApplicationAccessStatus, error: Throwable?) {
        Logger2.log(PROXY_TAG, "Application Access Status Completed")
        mainScope.launch {
            listeners.forEach { it.completed(status, error) }
        }
    }

    fun registerListener(listener: ApplicationAccessStatusListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: ApplicationAccessStatusListener) {
        listeners.remove(listener)
    }
}
