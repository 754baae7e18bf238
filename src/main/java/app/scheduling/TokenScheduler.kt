package app.scheduling

import app.scheduling.api.TaskScheduler2
import androidx.work.impl.WorkLauncher as Launcher
import androidx.work.impl.StartStopToken as WorkToken
import java.util.concurrent.TimeUnit

class TokenScheduler @JvmOverloads constructor(
    private val runnableScheduler: TaskScheduler2,
    private val launcher: Launcher,
    private val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(90)
) {
    private val pendingRunnables = mutableMapOf<WorkToken, Runnable>()
    private val lock = Any()

    /**
     * Removes the token's runnable under the lock but posts it outside the lock, so stopWork runs
     * now instead of after the timeout. Unknown tokens do nothing.
     */
    fun cancel(token: WorkToken) {
        synchronized(lock) {
            pendingRunnables.remove(token)
        }?.let { runnable ->
            runnableScheduler.post(runnable)
        }
    }

    /**
     * Registers the runnable before posting it, so cancel can find it at once. The default delay
     * is 90 minutes.
     */
    fun schedule(token: WorkToken) {
        val item = Runnable { runToken(token) }
        synchronized(lock) {
            pendingRunnables.put(token, item)
        }
        runnableScheduler.postDelayed(timeoutMillis, item)
    }

    private fun runToken(token: WorkToken) = this.launcher.stopWork(token, 3)
}
