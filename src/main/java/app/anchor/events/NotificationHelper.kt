/*
 * Builds and posts a low-importance notification on one channel. showNotification calls
 * buildNotification, which first removes a leftover channel with a fixed id if the system still
 * has one, then registers channelID through channelManager, resolves the title and text from
 * string resources and returns the built notification. NotificationManagerCompat then posts it
 * under the caller's id, and cancel later removes it by that same id through channelManager.
 */
package app.anchor.events

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.util.Logger2
import appconstants.ResourceIds

/**
 * titleResId and messageResId give the channel its name and description, while the ids passed to
 * buildNotification give each notification its own title and text.
 */
class NotificationHelper(private val context: Context, private val channelID: String, private val titleResId: Int, private val messageResId: Int) {

    private val appContext: Context = context.applicationContext
    private val channelManager = com.lanrilor.sdk.NotificationHelper(appContext)

    private val clearChannelId = "CLEAR_APP_CHANNEL"
    private val logTag = "EventNotification"

    //pass in the notification id
    fun cancel(id: Int) {
        channelManager.cancelNotification(id)
    }

    /**
     * Channel cleanup and channel creation run on every call, so a notification can be built
     * without any earlier setup step.
     */
    fun buildNotification(titleId: Int, messageId: Int): Notification {
        //delete the old clear-app channel if it still exists
        if ((context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotificationChannel(clearChannelId) != null) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).deleteNotificationChannel(clearChannelId)
        }

        // Create a notification channel
        channelManager.createChannel(channelID, appContext.getString(titleResId), appContext.getString(messageResId), NotificationManager.IMPORTANCE_LOW)

        val title = appContext.getString(titleId)
        val message = appContext.getString(messageId)

        // The channel id must match the one registered above, or the system will not show the
        // notification on Android 8 and later.
        val notification = NotificationCompat.Builder(context, channelID)
            .setContentTitle(title)
            .setSmallIcon(ResourceIds.ICON_RESOURCE)
            .setColor(Color.BLACK)
            .setContentText(message)
            .build()

        return notification
    }

    /**
     * Posting again with the same notificationId replaces the earlier notification, and that id is
     * what cancel needs to remove it.
     */
    fun showNotification(notificationId: Int, titleId: Int, messageId: Int) {
        //build the notification and show it
        val notification = buildNotification(titleId, messageId)
        val notificationManager = NotificationManagerCompat.from(appContext)
        Logger2.log(logTag, "notify notification")
        notificationManager.notify(notificationId, notification)
    }
}
