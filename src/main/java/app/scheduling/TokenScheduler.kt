/*
 * Arms a timeout for each work token. When timeoutMillis passes (90 minutes by default), the
 * token's work is stopped unless cancel was called first. The map keeps only the latest runnable
 * per token, and the lock guards every read and write of it.
 */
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
     * Removes the token's runnable under the lock, so the delayed stopWork no longer runs for it.
     * Unknown tokens do nothing.
     */
    fun cancel(token: WorkToken) {
        synchronized(lock) {
            pendingRunnables.remove(token)
        }
    }

    fun schedule(token: WorkToken) {
        val item = object : Runnable {
            override fun run() {
                // The identity check means that when a token is scheduled again, the earlier
                // runnable finds it was replaced and does nothing, so only the newest timeout
                // stops the work.
                if (synchronized(lock) { pendingRunnables[token] === this }) runToken(token)
            }
        }
        synchronized(lock) {
            pendingRunnables.put(token, item)
        }
        // The post is made outside the lock, after the runnable is registered, so it will already
        // be found when it fires.
        runnableScheduler.postDelayed(timeoutMillis, item)
    }

    /**
     * Stops the token's work with reason code 3.
     */
    private fun runToken(token: WorkToken) = this.launcher.stopWork(token, 3)
}
