package app.telemetry2

import android.util.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Runs submitted tasks one after another on a single-parallelism dispatcher.
 */
class JobQueue(private val queueName: String) {

    /**
     * One-at-a-time dispatching keeps tasks from overlapping, so they run in submit order.
     */
    private val scope: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(1)
    private val channel = Channel<() -> Unit>(Channel.UNLIMITED)

    init {
        CoroutineScope(scope).launch {
            while (true) {
                // this waits (suspends) until an item is available in the channel
                val task = channel.receive()
                try {
                    task()
                } catch (e: Exception) {
                    Log.e("Job Queue \"$queueName\"", "Task failed.", e)
                }
            }
        }
    }

    fun submit(task: () -> Unit) {
        // With an unlimited channel, trySend fails only once the channel is closed, and nothing
        // here closes it.
        if (!channel.trySend(task).isSuccess) {
            Log.e("Job Queue \"$queueName\"", "Task submit unsuccessful.")
        }
    }

}
