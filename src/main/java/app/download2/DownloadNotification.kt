/*
 * Base for download notifiers: subclasses build the builder and the notification, and this class
 * turns progress values into a ForegroundInfo keyed by an id taken from the seed. Instances come
 * from create, which picks the real or the no-op notifier by kiosk mode. Building one logs the key
 * and sets up notification channels. Later updateProgress calls reuse the builder cached on the
 * first call. The companion holds file lists, counts, percent and an id shared by all notifiers,
 * plus calls that cancel notifications.
 */
package app.download2

import android.app.Notification
import androidx.core.app.NotificationCompat
import androidx.work.ForegroundInfo
import app.browser.settings.BrowserSetting2
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.browser.util2.NotificationHelper
import java.io.File

abstract class DownloadNotification(seed: Long) {
    abstract fun createBuilder(): NotificationCompat.Builder
    abstract fun buildNotification(completed: Array<Int>, builder: NotificationCompat.Builder, check: File?): Notification?
    abstract fun setTitle(text: String?)
    abstract fun showMessage(text: String)
    abstract fun showError(title: String, text: String)

    private val TAG = LogTagBuilder.tagFor("DownloadNotificationUtility")
    // Lower 32 bits of the seed
    private val _key: Int = (seed shl 32 shr 32).toInt()

    /**
     * Channels are created at construction, so they exist before any subclass builder or
     * notification is made.
     */
    init {
        Logger2.logDebug(TAG, "Seed $seed key $_key")
        NotificationHelper.createChannels()
    }

    /**
     * The notification id for every ForegroundInfo this instance returns; for example, seed
     * 4294967301 (2^32 + 5) gives key 5.
     */
    val key: Int
        get() = _key

    private var progressBuilder: NotificationCompat.Builder? = null

    /**
     * The first progress notice of a download, before anything is read; null when this notifier
     * shows none (kiosk mode).
     */
    fun initialProgress(): ForegroundInfo? = updateProgress(0, 0, 0, null)

    /**
     * The progress notice to run the download in the foreground with, built on one builder per
     * download; null when this notifier shows none.
     */
    fun updateProgress(progress: Int, downloaded: Int, total: Int, file: File?): ForegroundInfo? {
        // Created lazily on the first call and kept, so all progress updates of one download share
        // one builder.
        val builder = progressBuilder ?: createBuilder().also { progressBuilder = it }
        // The array order progress, downloaded, total is what subclasses read; a null notification
        // means no foreground notice, so null is returned.
        val notification = buildNotification(arrayOf(progress, downloaded, total), builder, file) ?: return null
        return ForegroundInfo(key, notification)
    }

    /**
     * Process-wide state shared by every notifier instance; each field starts null or 0 until a
     * setter runs.
     */
    companion object Companion {
        private var _pendingFiles: ArrayList<String>? = null
        private var _completedFiles: ArrayList<String>? = null
        private var _failedFiles: ArrayList<String>? = null
        private var _totalCount: Int = 0
        private var _progressPercent: Int = 0
        private var _notificationId: Int = 0

        fun getPendingFiles(): ArrayList<String>? = _pendingFiles
        fun setPendingFiles(v: ArrayList<String>?) { _pendingFiles = v }

        fun getCompletedFiles(): ArrayList<String>? = _completedFiles
        fun setCompletedFiles(v: ArrayList<String>?) { _completedFiles = v }

        fun getFailedFiles(): ArrayList<String>? = _failedFiles
        fun setFailedFiles(v: ArrayList<String>?) { _failedFiles = v }

        fun getTotalCount(): Int = _totalCount
        fun setTotalCount(v: Int) { _totalCount = v }

        fun getProgressPercent(): Int = _progressPercent
        fun setProgressPercent(v: Int) { _progressPercent = v }

        fun getNotificationId(): Int = _notificationId
        fun setNotificationId(v: Int) { _notificationId = v }

        /**
         * Cancels every notification posted through the helper, not only download ones.
         */
        fun resetLibrary() {
            NotificationHelper.cancelAllNotifications()
        }

        /**
         * Cancels only the notification with the given id.
         */
        fun applyLibraryLevel(id: Int) {
            NotificationHelper.cancelNotification(id)
        }

        /**
         * These views return the same list the getters return, not a copy.
         */
        val pendingFilesView: ArrayList<String>? get() = getPendingFiles()
        val completedFilesView: ArrayList<String>? get() = getCompletedFiles()
        val failedFilesView: ArrayList<String>? get() = getFailedFiles()

        @JvmStatic
        fun create(seed: Long): DownloadNotification =
            if (!BrowserSetting2.SecurityModeSetting.isKioskMode) DownloadNotifier(seed)
            else NoOpDownloadNotifier(seed)
    }
}
