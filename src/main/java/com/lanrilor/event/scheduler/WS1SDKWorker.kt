/*
 * Runs as a WorkManager job that hands its input data to a MessageTypeHandler and reports the
 * handler's boolean outcome as success or failure.
 */
package com.lanrilor.event.scheduler

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import messagetype.MessageTypeHandler

class WS1SDKWorker(private val context: Context, params: WorkerParameters) : Worker(context, params) {
    private val messageHandler = MessageTypeHandler(context, inputData)
    override fun doWork(): Result {
        // The work request must include a "message_type" string, or the !! throws a
        // NullPointerException before any handling starts.
        val key = inputData.getString("message_type")!!
        val result =
            if (messageHandler.handleMessageType(key))
                Result.success()
            else
                Result.failure()
        return result
    }
}
