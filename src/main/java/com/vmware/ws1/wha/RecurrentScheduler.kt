package com.vmware.ws1.wha

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs the task repeatedly on the main thread; each run re-arms the schedule for the next one.
 */
internal open class RecurrentScheduler(private val task: () -> Unit) {

    private var scheduleJob: Deferred<Unit>? = null

    private val mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private var isFirstTime = true

    open fun cancelSchedule() {
        synchronized(this) {
            synchronized(this) {
                scheduleJob?.cancel()
            }
        }
    }

    /**
     * defer is in milliseconds, so the default 60000 is one minute. Only the very first run skips
     * the delay, so a later restart waits the full period.
     */
    open fun restartSchedule(defer: Long = 60000L) {
        synchronized(this) {
            synchronized(this) {
                mainScope.launch {
                    cancelSchedule()

                    scheduleJob = async {
                        // The first run happens immediately, later runs wait for the given delay
                        if (!isFirstTime) {
                            delay(defer)
                        }
                        isFirstTime = false
                        task()
                        // Re-arming after the task means each wait starts when the previous run
                        // has finished.
                        restartSchedule(defer)
                    }
                }
            }
        }
    }
}
