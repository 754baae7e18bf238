/*
 * Runs a task again and again on the main dispatcher. The first run starts at once and later runs
 * wait the given delay. Each finished run re-arms itself while the schedule is still current. A
 * generation counter, raised under the object's lock by both cancel and restart, makes any pending
 * launch or run that holds an older number return without running.
 */
package com.vmware.ws1.wha

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal open class RecurrentScheduler(private val task: () -> Unit) {

    private var scheduleJob: Deferred<Unit>? = null

    private val mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * This flag is never set back to true, so after the first run even a fresh restart waits the
     * full delay.
     */
    private var isFirstTime = true

    private var generation = 0

    open fun cancelSchedule() {
        synchronized(this) {
            synchronized(this) {
                generation++
                scheduleJob?.cancel()
            }
        }
    }

    open fun restartSchedule(defer: Long = 60000L) {
        synchronized(this) {
            synchronized(this) {
                val armed = ++generation
                mainScope.launch {
                    val current = synchronized(this@RecurrentScheduler) {
                        // A later restart or cancel has raised the generation since this launch
                        // was armed, so this launch is dropped.
                        if (armed != generation) return@launch
                        // Cancels the previous job and raises the generation again. For example,
                        // armed 3 becomes 4, and this run keeps 4 as its current value.
                        cancelSchedule()
                        generation
                    }

                    scheduleJob = async {
                        // The first run happens immediately, later runs wait for the given delay
                        if (!isFirstTime) {
                            delay(defer)
                        }
                        if (synchronized(this@RecurrentScheduler) { current != generation }) return@async
                        isFirstTime = false
                        task()
                        synchronized(this@RecurrentScheduler) {
                            // The check and the re-arm share the lock, so a cancel after the task
                            // cannot be overtaken by a new schedule.
                            if (current == generation) restartSchedule(defer)
                        }
                    }
                }
            }
        }
    }
}
