/*
 * Reads the session data stored under the input "name" from SessionDataStore and returns it as
 * output data. A stopped worker or an interrupted wait ends in failure. A missing name gives
 * success with empty output. Data not found in time gives success with only the name in the
 * output.
 */
package com.lanrilor.event

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lanrilor.storage.SessionDataStore
import app.util.BundleUtils
import app.util.Logger2 as Logger
import java.util.concurrent.TimeUnit

/**
 * Fetches the session data stored under the name given in the input data, waiting up to
 * 30 seconds, and returns it together with that name as the worker's output data.
 **/
internal class GetSessionDataWorker(
    private val appContext: Context, private val workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        // If the worker is already stopped, nothing is fetched and the result is failure.
        val bundle = if (!isStopped) {
            fetchSessionData(appContext)
        } else null
        val result: Result

        if (bundle != null) {
            result = Result.success(bundle.build())
        } else {
            Logger.info(TAG, "Worker failed $isStopped $runAttemptCount")
            result = Result.failure()
        }
        return result
    }

    private fun fetchSessionData(context: Context): Data.Builder? {

        val storage = SessionDataStore.getInstance()
        // The store is initialised on every run before it is read.
        storage.initialize(context)
        val name = inputData.getString("name")
        Logger.debug(TAG, "Handle get action for $name $isStopped $runAttemptCount")
        try {
            val decoratedData = Data.Builder()
            // A null name skips the fetch, and the builder is returned empty.
            if (name != null) {
                // Blocks for up to 30 seconds; if data is still null, only the name goes into the
                // output.
                val data = storage.fetchData(name, 30, TimeUnit.SECONDS)
                decoratedData.putString("name", name)
                if (data != null) {
                    // The bundle's entries are copied flat into the output, next to the "name"
                    // key.
                    val keyValueMap = BundleUtils.bundleToMap(data) as Map<String, Any?>

                    decoratedData.putAll(keyValueMap)
                }
            }
            return decoratedData

        } catch (e: InterruptedException) {
            Logger.error(TAG, "could not send data back to messenger", e)
            return null
        }
    }

    companion object {
        private const val TAG = "GetSessionDataEW"
    }
}
