/*
 * Handles a log request whose period and level come from the input data. initializeParameters
 * fills both fields, with 0 as the default. performWork then either uploads the logs at once or
 * starts timed logging, and afterwards passes a PrefsLogRequest to the container. A
 * LanriLorSDKException is logged and swallowed, so the work still reports success.
 */
package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import com.lanrilor.log.SDKLogManager
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.SDKManager
import app.logging2.PrefsLogRequest
import app.util.Logger2 as Logger

internal class AnchorAppLogEventWorker(ctx: Context, params: WorkerParameters) : WSEventWorker(
    ctx, params
) {
    /**
     * Stays 0 until initializeParameters reads "log_period".
     */
    private var logPeriod = 0
    private var logLevel = 0

    @Throws(LanriLorSDKException::class)
    private fun uploadLogs(context: Context, logPeriod: Int, logLevel: Int) {
        val manager = SDKManager.init(applicationContext)
        Logger.info(
            TAG, "Uploading Application Logs "+
                    "log period: "+logPeriod + " " +
                    "loglevel: "+logLevel
        )
        manager.sendAppDataForDiagnosticLog()
        // The period threshold picks the path: a period of 30 uploads the logs now, while 120
        // starts timed logging for 120 at level logLevel + 1.
        if (logPeriod <= 60) {
            manager.uploadApplicationLogs()
        } else {
            SDKLogManager.startTimedLogging(context, logPeriod, logLevel + 1, true)
        }
        Logger.info("LanriLorSDK", "Log request level=$logLevel duration=${this.logPeriod}")
        val logRequest = PrefsLogRequest(context)
        logRequest.duration = this.logPeriod
        // The request is stored one level higher than the input, the same as the level given to
        // startTimedLogging; for example, input 2 is stored as 3.
        logRequest.level = logLevel + 1
        getSdkContainer()?.onLogRequest(logRequest)
    }

    override fun performWork(): Result {
        try {
            uploadLogs(getAppContext(), logPeriod, logLevel)
        } catch (e: LanriLorSDKException) {
            Logger.error("LanriLorSDK", "Error:", e)
        }
        return Result.success()
    }

    override fun initializeParameters() {
        logPeriod = inputData.getInt("log_period", 0)
        logLevel = inputData.getInt("log_level", 0)
    }

    companion object {
        private const val TAG = "AnchorLogEventWorker"
    }

}
