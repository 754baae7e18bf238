/*
 * Runs one download-notification command for each start intent and then stops itself. A
 * "notification_id" extra clears one of the DownloadNotification file lists or passes the id on. A
 * "clear_notification" extra resets the library and, when true, also wipes its lists and counters.
 * Any other intent wipes everything. Every path calls stopSelf and returns START_NOT_STICKY. The
 * companion helpers are static entry points that other code can call without a running service.
 */
package com.lanrilor.browser

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import app.download2.DownloadNotification
import app.browser.util2.LogTagBuilder
import app.util.Logger2 as Logger

class AWBrowserDownloadService : Service() {

    companion object {
        private val TAG = LogTagBuilder.tagFor("AWBrowserDownloadService")

        /** Whether the network was up when last reported; the network error dialog marks it down. */
        @Volatile
        private var networkAvailable = true

        @JvmStatic
        fun setNetworkAvailable(available: Boolean) {
            networkAvailable = available
        }

        @JvmStatic
        fun clearDownloads(clear: Boolean) {
            // resetLibrary runs on every call. Only clear = true also nulls the three file lists
            // and zeroes the total count, the progress percent and the notification id.
            DownloadNotification.resetLibrary()
            if (clear) {
                DownloadNotification.setPendingFiles(null)
                DownloadNotification.setCompletedFiles(null)
                DownloadNotification.setFailedFiles(null)
                DownloadNotification.setTotalCount(0)
                DownloadNotification.setProgressPercent(0)
                DownloadNotification.setNotificationId(0)
            }
        }
    }

    /**
     * Binding is refused, so the service can only be used through start intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {

        Logger.debug(TAG, "Service Start...")
        // When there are no extras, both key checks fail and the intent falls through to the full
        // wipe.
        val extras = intent.extras

        when {
            // This key is checked first, so an intent that carries both keys never reaches the
            // clear_notification branch.
            extras?.containsKey("notification_id") == true -> {
                val id = extras.getInt("notification_id")
                Logger.debug(TAG, "notification id " + id)
                cancelNotification(id)
                stopSelf()
                return START_NOT_STICKY
            }
            extras?.containsKey("clear_notification") == true -> return handleClearNotification(extras)
            else -> return clearAllAndStop()
        }
    }


    private fun clearAllAndStop(): Int {
        clearDownloads(true)
        stopSelf()
        return START_NOT_STICKY
    }

    private fun handleClearNotification(extras: Bundle): Int {
        // getBoolean returns false when the value is not a boolean, so the library is reset but
        // its data is kept.
        val removeData = extras.getBoolean("clear_notification")
        clearDownloads(removeData)
        stopSelf()
        return START_NOT_STICKY
    }

    private fun cancelNotification(notificationId: Int) {
        // Ids 1 to 3 empty the notifiers' shared file lists and never cancel a notification. When a list is
        // null, nothing changes and counts stay as they were.
        when (notificationId) {
            1 -> {
                DownloadNotification.getPendingFiles()?.clear()
            }
            2 -> {
                DownloadNotification.getFailedFiles()?.run {
                    clear()
                    DownloadNotification.setTotalCount(0)
                }
            }
            3 -> {
                DownloadNotification.getCompletedFiles()?.run {
                    clear()
                    DownloadNotification.setProgressPercent(0)
                    // Clearing cancelled downloads also resets the count of notification 1.
                    DownloadNotification.setNotificationId(0)
                }
            }
            else -> {
                Logger.debug(TAG, "cancel download notification id $notificationId")
                // Every id other than 1 to 3 (for example 7) is passed unchanged to
                // applyLibraryLevel.
                DownloadNotification.applyLibraryLevel(notificationId)
            }

        }
        stopSelf()
    }
}
