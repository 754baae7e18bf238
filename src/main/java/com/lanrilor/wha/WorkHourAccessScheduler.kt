/*
 * Keeps WorkHourAccessTask running once a minute: each successful run posts the next
 * scheduleCheck, so the loop continues until a run is cancelled or fails.
 */
package com.lanrilor.wha

import com.lanrilor.task.SuccessCallback
import com.lanrilor.task.TaskQueue
import com.lanrilor.task.TaskRunner

class WorkHourAccessScheduler {

    fun scheduleCheck() {
        val checkFuture = TaskRunner.submit(WorkHourAccessTask())
        checkFuture.addSuccessCallback(object : SuccessCallback<Boolean> {
            override fun onSuccess(value: Boolean?) {
                // re-run the check one minute later unless it was cancelled
                if (!checkFuture.isCancelled)
                    // Only a success reschedules; 60000 ms is the one-minute gap between runs.
                    TaskRunner.postDelayed(Runnable { scheduleCheck() }, 60000L)
            }
        })
    }

    fun cancelCheck(taskQueueKey: String) {
        TaskQueue.getInstance().cancelTask(taskQueueKey, (WorkHourAccessTask()))
    }
}
