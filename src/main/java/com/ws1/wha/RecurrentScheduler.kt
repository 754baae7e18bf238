/*
 * Runs a task repeatedly on the main dispatcher: each restart cancels the pending job and starts
 * an async one that waits, runs the task, then restarts itself. isFirstTime is never reset, so
 * only an instance's first run skips the wait.
 */
package com.ws1.wha

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RecurrentScheduler(private val task: () -> Unit) {

  private var scheduleJob: Deferred<Unit>? = null
  private val mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
  private var isFirstTime: Boolean = true

  @Synchronized
  fun cancelSchedule() {
    scheduleJob?.cancel()
  }

  @Synchronized
  fun restartSchedule(defer: Long = 1000 * 60) { // Default 1 minute
    mainScope.launch(start = CoroutineStart.UNDISPATCHED) {
      cancelSchedule()
      // The first run happens right away, later runs wait for the given delay
      scheduleJob = async {
        if (!isFirstTime) {
          delay(defer)
        }
        isFirstTime = false
        task()
        // isActive here is the async job's own state, so a cancelled job ends the chain instead of
        // restarting.
        synchronized(this@RecurrentScheduler) { if (isActive) restartSchedule(defer) }
      }
    }
  }
}
