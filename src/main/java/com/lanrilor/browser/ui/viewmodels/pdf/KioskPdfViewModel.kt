/*
 * Tracks a download for a PDF screen. startDownload registers this view model as the progress
 * listener and queues the URL. onProgress turns each callback into LiveData for the item, the
 * percentage and the status. onCleared unregisters the listener and clears stored downloads.
 */
package com.lanrilor.browser.ui.viewmodels.pdf

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.WebAnalyticsTracker
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.callback3.WeakCallbackHolder
import app.download.DownloadStore
import app.download3.DownloadScheduler
import app.transfer.ProgressListener
import app.viewmodel3.LazyCoroutineConfig
import com.lanrilor.browser.AWBrowserDownloadService
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.browser.config.download.DownloadItem
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Date

class KioskPdfViewModel(
    private val dispatchers: LazyCoroutineConfig
) : ViewModel(), ProgressListener {

    private val tag = LogTagBuilder.tagFor("KioskPdfViewModel")

    private val mutableLastUpdated = MutableLiveData<DownloadItem?>()

    val lastUpdated: LiveData<DownloadItem?> = mutableLastUpdated

    /**
     * Starts at 0 and is reset to 0 by each startDownload.
     */
    private val mutableProgress = MutableLiveData(0)

    val progress: LiveData<Int> = mutableProgress

    private val mutableStatus = MutableLiveData(DownloadStatus.IN_PROGRESS)

    val status: LiveData<DownloadStatus> = mutableStatus

    @Suppress("NestedBlockDepth", "ComplexMethod")
    override fun onProgress(taskId: Long, percent: Int) {
        viewModelScope.launch(dispatchers.ioContext) {
            when (percent) {
                in 0..99 -> {
                    mutableLastUpdated.postValue(getDownloadManager().getItem(Date(taskId)))
                    mutableProgress.postValue(percent)
                    mutableStatus.postValue(DownloadStatus.IN_PROGRESS)
                }
                // Same as the branch above, except the status becomes COMPLETE. For example,
                // percent 100 posts the item, 100 and COMPLETE.
                100 -> {
                    mutableLastUpdated.postValue(getDownloadManager().getItem(Date(taskId)))
                    mutableProgress.postValue(percent)
                    mutableStatus.postValue(DownloadStatus.COMPLETE)
                }
                -1 -> {
                    // Download is in progress and continues
                    mutableStatus.postValue(DownloadStatus.IN_PROGRESS)
                }
                -2 -> {
                    markDownloadFailed()
                }
                else -> {
                    Logger2.logError(tag, "Invalid download progress $percent")
                }
            }
        }
    }

    /**
     * Progress goes to 100 and the item to null, together with FAILED.
     */
    private fun markDownloadFailed() {
        mutableLastUpdated.postValue(null)
        mutableProgress.postValue(100)
        mutableStatus.postValue(DownloadStatus.FAILED)
    }

    override fun onCleared() {
        super.onCleared()
        // GlobalScope is used because viewModelScope is already cancelled once the view model is
        // cleared, so cleanup launched there would not run.
        GlobalScope.launch(dispatchers.ioContext) {
            WeakCallbackHolder.INSTANCE.setListener(null)
            AWBrowserDownloadService.clearDownloads(true)
            DownloadStore.getInstance().cleanUp()
        }
    }

    /**
     * A null url does nothing: no progress reset, no listener, no queued download and no analytics
     * event. The listener is set before the download is queued.
     */
    fun startDownload(contentDisposition: String?, userAgent: String?, url: String?, mimetype: String?) {
        if (url != null) {
            mutableProgress.postValue(0)
            WeakCallbackHolder.INSTANCE.setListener(this)
            DownloadScheduler.instance.enqueueDownload(url, userAgent, contentDisposition, mimetype)
            WebAnalyticsTracker.track(1, WebAnalyticsFlow.FILE_DOWNLOAD)
        }
    }

    private fun getDownloadManager(): DownloadStore {
        return DownloadStore.getInstance()
    }

    enum class DownloadStatus {
        IN_PROGRESS,
        FAILED,
        COMPLETE
    }
}
