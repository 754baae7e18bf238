/*
 * Deletes stale shared images from the provider's tmpImages folder as a JobScheduler job.
 * FileChooserContentProvider calls scheduleCleanup on each read. The job then hands TaskRunner a
 * DeleteFilesTask with a filter that matches img_ files older than one minute.
 */
package com.lanrilor.browser.fileshare.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.storage2.DeleteFilesTask
import com.lanrilor.browser.fileshare.provider.FileChooserContentProvider
import java.io.File
import java.io.FileFilter
import task.queue.TaskRunner

class FileCleanService : JobService() {

    companion object {

        private val logTag = LogTagBuilder.tagFor("FileCleanService")
        private val jobName = "FileCleanService"
        /**
         * This id is fixed, so scheduling again with the same id replaces the pending job and
         * repeated reads leave one cleanup job rather than a queue.
         */
        private val jobId = 1

        fun scheduleCleanup(context: Context) {
            val serviceComponent = ComponentName(context, FileCleanService::class.java)
            // The job runs no sooner than 60,000 ms and no later than 300,000 ms after it is
            // scheduled.
            val builder: JobInfo.Builder = JobInfo.Builder(jobId, serviceComponent)
                .setMinimumLatency((1L * 60 * 1000).toLong())
                .setOverrideDeadline((5L * 60 * 1000).toLong())
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(builder.build())
        }
    }

    /**
     * Example: an img_a file modified at t=0 is deleted by a run at t=61,000 ms, while one
     * modified at t=30,000 ms survives that run.
     */
    private fun cleanupOldFiles() {
        Logger2.logDebug(logTag, "cleanup read files after timeout")
        // Only temporary images older than one minute are deleted
        val filterFileOlderThan1Mins = FileFilter { file: File ->
            file.name.startsWith("img_") && System.currentTimeMillis() > file.lastModified() + 1L * 60 * 1000
        }
        val task = TaskRunner.getInstance().submit(jobName, DeleteFilesTask(FileChooserContentProvider.tempDir, filterFileOlderThan1Mins))
        task.onResult { _ ->
            Logger2.logVerbose(logTag, "file deletion success")
        }
    }

    override fun onStartJob(params: JobParameters?): Boolean {
        cleanupOldFiles()
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        return false
    }
}
