/*
 * Keeps a foreground service running under a notification that a BaseActivity hands over.
 * startNotificationService stores the activity and the notification in companion fields and then
 * starts the service. onStartCommand promotes the service to the foreground with that notification
 * under id 1. stopNotificationService stops the service, and onDestroy dismisses the activity's
 * WebView permission prompt. The companion fields are shared by every instance and every call.
 */
package com.lanrilor.browser

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.content.ContextCompat
import app.browser.util.WebViewPermissionNotifier
import app.browser.util2.LogTagBuilder
import app.browser.util2.NotificationHelper
import app.state.AppState
import com.lanrilor.browser.ui.BaseActivity
import app.util.Logger2 as Logger

open class NotificationService : Service() {

    companion object {
        val TAG = LogTagBuilder.tagFor("NotificationService")

        private var running: Boolean = false

        private var pendingNotification: Notification? = null

        private lateinit var mActivity: BaseActivity

        /**
         * Both fields are set before the start request, because onStartCommand reads
         * pendingNotification and onDestroy reads mActivity.
         */
        fun startNotificationService(activity: BaseActivity, notification: Notification) {
            mActivity = activity
            Logger.debug(TAG, "start notification service")
            pendingNotification = notification
            // Uses the application context from AppState, not the activity, to start and later
            // stop the service.
            ContextCompat.startForegroundService(AppState.getInstance().context, Intent(AppState.getInstance().context, NotificationService::class.java))
        }

        fun stopNotificationService() {
            Logger.info(TAG, "stop service")
            val intent = Intent(AppState.getInstance().context, NotificationService::class.java)
            AppState.getInstance().context.stopService(intent)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "on destroy")
        // Requires startNotificationService to have run earlier in this process, because reading
        // an uninitialised lateinit mActivity throws.
        WebViewPermissionNotifier.getOrCreate(mActivity).dismissPermissionPrompt()
        running = false
    }

    /**
     * Runs in the foreground under the notification startNotificationService gave (id 1). The
     * service is not recreated after its process is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        pendingNotification?.let { startForeground(1, it) }
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.info(TAG, "on task removed")
        // Id 1 is the foreground notification id. This cancels the notification but does not stop
        // the service.
        NotificationHelper.cancelNotification(1)
    }

}
