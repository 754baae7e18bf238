package com.ws1.wha

import app.util.Logger2
import bq.g_2.d
import app.coroutines.j0_2
import app.coroutines.j2_2
import app.coroutines.v0_2
import com.ws1.wha.worker.ApplicationAccessStatus

object ApplicationAccessStatusProxy: ApplicationAccessStatusListener {

    private val mainScope = j0_2.a(v0_2.c() + j2_2.b())

    /**
     * One process-wide list. A listener registered twice is called twice per status.
     */
    internal val listeners: MutableList<ApplicationAccessStatusListener> = mutableListOf()

    /**
     * Each listener receives only the status and runs inside the block passed to mainScope.d.
     */
    override fun completed(status: ApplicationAccessStatus, error: Throwable?) {
        Logger2.log(TAG, "Application Access Status Completed")
        mainScope.d {
            listeners.forEach { it.completed(status) }
        }
    }

    fun registerListener(listener: ApplicationAccessStatusListener) {
        listeners.add(listener)
    }

    /**
     * Removes a single occurrence, so a duplicate registration needs a second call.
     */
    fun unregisterListener(listener: ApplicationAccessStatusListener) {
        listeners.remove(listener)
    }
}
