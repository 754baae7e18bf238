/*
 * Copies the worker's input data into a map, leaving out the "name" entry. The map is turned into
 * a bundle and stored in SessionDataStore under that name. A worker that is already stopped stores
 * nothing and fails. onStopped only logs.
 */
package com.lanrilor.event

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lanrilor.storage.SessionDataStore
import app.util.BundleUtils
import app.util.Logger2 as Logger

/**
 * Stores the worker's input data, without the "name" entry, in the session data store
 * under the name given in the input data.
 *
 */
internal class SetSessionDataWorker(
    private val appContext: Context,
    private val workerParams: WorkerParameters
) : Worker(appContext, workerParams) {

    /**
     * Only logs; a doWork that is already running still continues.
     */
    override fun onStopped() {
        super.onStopped()
        Logger.debug(TAG, "Stopped for $isStopped $runAttemptCount")
    }

    override fun doWork(): Result {
        val name = inputData.getString("name")
        val data = inputData.keyValueMap
        Logger.debug(TAG, "Handle set action for $name $isStopped $runAttemptCount")
        val result: Result
        // Checked once before storing; a stop after this point does not prevent the write.
        if (!isStopped) {
            val builder = HashMap<String, Any?>()
            for ((key, value) in data) {
                // "name" is the key for the store entry, so it is left out of the stored values.
                if ("name" != key) {
                    builder[key] = value
                }
            }
            val storage = SessionDataStore.getInstance()
            // The name is passed as is, even when the input had none.
            storage.storeData(appContext, name, BundleUtils.mapToBundle(builder))
            result = Result.success()
        } else {
            Logger.info(TAG, "Worker failed $isStopped $runAttemptCount")
            result = Result.failure()
        }
        return result
    }

    companion object {
        private const val TAG = "SetSessionDataEW"
    }
}
