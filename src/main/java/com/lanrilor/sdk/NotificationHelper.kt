/*
 * Wraps the system NotificationManager, fetched once from the given context at construction, to
 * create notification channels and cancel posted notifications.
 */
package com.lanrilor.sdk

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/**
 * Use this class to create notification channels and cancel notifications.
 */
class NotificationHelper(private val appContext: Context) {

    /**
     * The cast assumes the context returns a NotificationManager for NOTIFICATION_SERVICE, and
     * every later call reuses this one instance.
     */
    private var notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createChannel(id: String, name: String, description: String, importance: Int) {

        // Creating a channel whose id already exists updates its name and description rather than
        // adding a second channel.
        val notificationChannel = NotificationChannel(id, name, importance)
        notificationChannel.description = description
        notificationManager.createNotificationChannel(notificationChannel)

    }

    fun cancelNotification(notificationId: Int){
        notificationManager.cancel(notificationId)
    }

    fun getNotificationManager():NotificationManager {
        return notificationManager
    }
}
