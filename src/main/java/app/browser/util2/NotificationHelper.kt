/*
 * Wraps the system NotificationManager for the app. It creates the two notification channels,
 * posts and cancels notifications, and decides when to ask for the notification permission.
 * Posting checks on every call whether notifications are enabled. The permission prompt itself is
 * handed to DynamicPermissionHandler.
 */
package app.browser.util2

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.browser.settings.BrowserSetting2
import app.browser.util.BrowserUtils
import app.state.AppState
import com.lanrilor.browser.R
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.ui.BaseActivity

object NotificationHelper {

    private val TAG = LogTagBuilder.tagFor("BrowserNotificationManager")

    /**
     * Resolved once, when the object is first used, so AppState's context must be ready by then.
     */
    private val notificationManager =
        AppState.getInstance().context.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

    // Permission status
    private fun isNotificationsEnabled(): Boolean = // Simple helper - just ask Android if we can send notifications.
        notificationManager.areNotificationsEnabled()

    private fun shouldRequest(): Boolean = // Permission required only for Android 13+ (TIRAMISU = API 33) in non-kiosk mode.
        !ConfigurationManager.getInstance().isKioskMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    @JvmStatic
    fun cancelNotification(id: Int) = notificationManager.cancel(id)

    @JvmStatic
    fun cancelAllNotifications() = notificationManager.cancelAll()

    @JvmStatic
    fun createChannels() {
        createDefaultChannel()
        createWebRtcChannel()
        Logger2.logInfo(TAG, "Notification Channel Created")
    }

    private fun createDefaultChannel() {
        val channel = NotificationChannel(
            "awb_notification_channel_01",
            AppState.getInstance().context.getString(R.string.notification_channel_name),
            NotificationManager.IMPORTANCE_LOW
        )
        notificationManager.createNotificationChannel(channel)
    }

    private fun createWebRtcChannel() {
        val channel = NotificationChannel(
            "WEBRTC",
            AppState.getInstance().context.getString(R.string.notification_channel_name_webview),
            NotificationManager.IMPORTANCE_DEFAULT
        )

        notificationManager.createNotificationChannel(channel)
    }

    @JvmStatic
    fun showNotification(id: Int, notification: Notification) {
        // When notifications are off, the notification is dropped and only its channel id is
        // logged.
        if (isNotificationsEnabled()) {
            notificationManager.notify(id, notification)
        } else {
            Logger2.logInfo(
                TAG,
                "Notification disabled for ${notification.channelId}"
            )
        }
    }

    @JvmStatic
    fun requestNotificationPermission(activity: BaseActivity) {
        Logger2.logVerbose(TAG, "notification requested ${shouldRequest()} ")
        if (shouldRequest()) {
            // Reached only on Android 13 and later, outside kiosk mode.
            DynamicPermissionHandler.getInstance(activity).showNotificationPromptOnce(true)
        }
    }

    /**
     * Unlike shouldRequest, this reads kiosk mode from BrowserSetting2 and also returns false when
     * the lockdown launcher is the default.
     */
    fun isNotificationPromptNeeded(): Boolean {
        return !BrowserSetting2.SecurityModeSetting.isKioskMode &&
            !BrowserUtils.isLockdownLauncherDefault(AppState.getInstance().context) &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }
}
