/*
 * Runs a compliance task and then, on the main looper, schedules it to run again after
 * delayMillis(). Each call keeps at most one pending message per task name. When that message
 * fires, the task is handed back to ComplianceManager. Handlers are shared across instances by
 * task name, and the map is guarded by a lock.
 */
package compliance

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lanrilor.core.compliance.ComplianceTaskResult

abstract class DelayedTask : ComplianceTask(), Handler.Callback {
    companion object {
        private val handlers = HashMap<String, Handler>()
    }

    private val messageId = 1000
    override fun call(): ComplianceTaskResult {
        val result = super.call()
        synchronized(handlers) {
            // A reused handler keeps the callback of the instance that first created it, so the
            // delayed run reaches that instance.
            val handler: Handler = if (handlers.containsKey(taskName!!)) {
                handlers[taskName!!]!!
            } else {
                Handler(Looper.getMainLooper(), this)
            }
            handlers.put(taskName!!, handler)

            // remove any previously scheduled message
            handler.removeMessages(messageId)
            if (delayMillis() > 0) {
                //schedule/reschedule the message with the interval specified
                handler.sendEmptyMessageDelayed(messageId, delayMillis())
            } else {
                // A zero or negative delay ends the cycle, because the pending message was already
                // removed just above and the name is now dropped.
                handlers.remove(taskName)
            }
        }
        return result
    }

    override fun handleMessage(msg: Message): Boolean {
        ComplianceManager.runTask(this, ComplianceManager.appLifecycleDelegate)
        // Returning true marks the message as handled.
        return true
    }

    protected abstract fun delayMillis(): Long
    protected fun cancel() {
        synchronized(handlers) {
            if (handlers.containsKey(taskName!!)) {
                val handler = handlers.get(taskName!!)
                handler!!.removeMessages(messageId) // remove any delayed task
                handlers.remove(taskName)
            }
        }
    }
}
