/*
 * Runs one URL download as a WorkManager coroutine worker. The download is described by the work's
 * input data. The worker also serves as the download's observer. Construction reads that input
 * data and builds a DownloadTask that holds this worker as its callback. doWork refuses empty URLs
 * or stopped work and otherwise returns whatever Result the task's download produces. When the
 * task reports it has started, the worker moves into the foreground with the supplied
 * notification. It also publishes that notification's id as progress.
 */
package com.lanrilor.browser.config.download.task.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.download4.DownloadTask
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.transfer.TransferObserver
import useragent.UserAgentProvider

/**
 * This is the foreground/worker directly perform downloads.
 */

class DownloadUrlWorker(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters), TransferObserver {
    /**
     * Assigned in init, so it is set before WorkManager can call doWork.
     */
    internal lateinit var downloadTask: DownloadTask

    init {
        createDownloadTask()
    }

    private fun createDownloadTask() {
        // An absent URL becomes an empty string, which doWork then turns into a failure rather
        // than a download.
        val downloadUrl = inputData.getString("KEY_DOWNLOAD_URL") ?: ""
        val contentDisposition =
            inputData.getString("KEY_CONTENT_DISPOSITION") ?: ""
        // Unlike the URL and content disposition, the MIME type is passed on as null when absent.
        val mimeType = inputData.getString("KEY_MIME_TYPE")
        val userAgent = inputData.getString("KEY_USER_AGENT")
            ?: UserAgentProvider.getUserAgent()//In case we don't have useragent pass so lets calculate
        downloadTask = DownloadTask(downloadUrl, contentDisposition, mimeType, userAgent, this)
    }

    override suspend fun doWork(): Result {
        // Catches the empty-string default from createDownloadTask, so no download is attempted
        // without a URL.
        if (downloadTask.url.isEmpty()) return Result.failure()
        // Work cancelled or stopped before it began ends as a failure without starting the
        // download.
        if (isStopped) return Result.failure()
        return downloadTask.performDownload()
    }

    /**
     * Nothing is done on finish; the foreground state set in onStarted is left to WorkManager.
     */
    override fun onFinished(foregroundInfo: ForegroundInfo) = Unit

    override fun onStarted(foregroundInfo: ForegroundInfo) {
        Logger2.logDebug(tag, "download started")
        // Promotes the worker to a foreground service showing this notification, so a long
        // download can keep running.
        setForegroundAsync(foregroundInfo)
        // start Foreground Service
        Logger2.logDebug(tag, "start foreground service ${foregroundInfo.notificationId}")
        // Exposes the notification id as progress data, so anyone observing this work request can
        // find the notification it uses.
        setProgressAsync(workDataOf("KEY_OUTPUT_NOTIFICATION_ID" to foregroundInfo.notificationId))
        Logger2.logDebug(tag, "updated the workere progress ${foregroundInfo.notificationId}")
    }

    private val tag = LogTagBuilder.tagFor("DownloadUrlWorker")

    companion object {

    }
}
