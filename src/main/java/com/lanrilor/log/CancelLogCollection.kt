/*
 * Runs as a WorkManager coroutine job that logs the cancellation, asks SDKLogManager to clear its
 * timed request, then reports the work successful.
 */
package com.lanrilor.log

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.util.Logger2

class CancelLogCollection(private val appContext: Context, private val workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork() : Result {
        Logger2.log("RollingLogManager", "Cancelling Log Collection")
        SDKLogManager.clearTimedRequest(appContext)
        return Result.success()
    }

}
