package com.lanrilor.browser

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import bd.ActivityNotifier
import com.lanrilor.browser.ui.BaseActivity
import ld.LogTags
import app.util.Logger2 as Logger
import ld.NotificationCanceller
import ld.ServiceStarter
import o8.AppContext

open class NotificationService : Service() {

    companion object {
        val TAG = LogTags.tag("NotificationService")

        private var running: Boolean = false

        private var pendingNotification: Notification? = null

        /**
         * startNotificationService must run before the service is destroyed. onDestroy reads this
         * and throws if it was never set.
         */
        private lateinit var mActivity: BaseActivity

        fun startNotificationService(activity: BaseActivity, notification: Notification) {
            mActivity = activity
            Logger.debug(TAG, "start notification service")
            pendingNotification = notification
            ServiceStarter.start(Intent(AppContext.get().context, NotificationService::class.java))
        }

        fun stopNotificationService() {
            Logger.info(TAG, "stop service")
            val intent = Intent(AppContext.get().context, NotificationService::class.java)
            // Nothing happens if the service is not running.
            AppContext.get().context.stopService(intent)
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
        ActivityNotifier.getInstance(mActivity).requestNudge()
        running = false
    }

    /**
     * The service is not recreated after its process is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) =
            START_NOT_STICKY

    /**
     * Removing the task cancels notification 1, but the service keeps running.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Logger.info(TAG, "on task removed")
        NotificationCanceller.cancel(1)
    }

}
