package com.lanrilor.event

import android.content.Context
import androidx.work.WorkerParameters
import com.lanrilor.log.SDKLogManager
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.SDKManager
import gf.LogRequest
import app.util.Logger2 as Logger

internal class AnchorAppLogEventWorker(ctx: Context, params: WorkerParameters) : WSEventWorker(
    ctx, params
) {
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
        if (logPeriod <= 60) {
            manager.uploadApplicationLogs()
        } else {
            SDKLogManager.startTimedLogging(context, logPeriod, logLevel + 1, true)
        }
        Logger.info("LanriLorSDK", "Log request level=$logLevel duration=${this.logPeriod}")
        val logRequest = LogRequest(context)
        logRequest.setLogPeriod(this.logPeriod)
        logRequest.setLogLevel(logLevel + 1)
        currentListener()?.onLogRequest(logRequest)
    }

    override fun handleEvent(): Result {
        try {
            uploadLogs(appContext(), logPeriod, logLevel)
        } catch (e: LanriLorSDKException) {
            Logger.error("LanriLorSDK", "Error:", e.message)
        }
        return Result.success()
    }

    override fun readInputData() {
        logPeriod = inputData.getInt("log_period", 0)
        logLevel = inputData.getInt("log_level", 0)
    }

    companion object {
        private const val TAG = "AnchorLogEventWorker"
    }

}
