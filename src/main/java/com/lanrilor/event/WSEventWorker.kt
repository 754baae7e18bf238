/*
 * Base for a WorkManager coroutine worker that may run in the foreground with a notification.
 * doWork runs the initializeParameters hook, then the subclass's performWork, then cancels the
 * notification and returns performWork's result unchanged. getForegroundInfo, showNotification and
 * cancelNotification all use the fixed id 1, so they act on one notification slot. Subclasses can
 * override the session name, session id and channel id that the NotificationHelper is built with.
 * getSdkContainer reaches the host listener only through an application object that implements
 * AnchorHostProvider.
 */
package com.lanrilor.event

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.anchor.events.AnchorHostListener
import app.anchor.events.AnchorHostProvider
import app.anchor.events.NotificationHelper
import appconstants.AppConstants
import app.util.Logger2

abstract class WSEventWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {


    private val workerContext: Context = context
    private var appContext: Context = context.applicationContext
    private val notifier = NotificationHelper(context, getAnchorSessionName(), getSessionId(), getChannelId())
    private val notificationId = 1

    /**
     * Being final, every subclass keeps this order: setup, work, then notification cancel.
     */
    final override suspend fun doWork(): Result {
        initializeParameters()
        val result = performWork()
        cancelNotification()
        return result
    }

    open fun initializeParameters() {
        Logger2.debug("WSEventWorker", "initialize parameters")
    }

    /**
     * Uses the same notificationId that cancelNotification targets at the end of doWork.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfo(
            notificationId,
            notifier.buildNotification(
                AppConstants.TITLE_RES_ID,
                AppConstants.MESSAGE_RES_ID
            )
        )
    }

    abstract fun performWork(): Result

    fun showNotification(title: Int, text: Int) {
        notifier.showNotification(notificationId, title, text)
    }

    fun cancelNotification() {
        notifier.cancel(notificationId)
    }

    protected open fun getChannelId(): Int {
        return AppConstants.CHANNEL_ID
    }

    protected open fun getAnchorSessionName(): String {
        return "sdk_framework_anchor_session"
    }

    protected open fun getSessionId(): Int {
        return AppConstants.SESSION_ID
    }

    fun getAppContext(): Context {
        return workerContext
    }

    /**
     * Returns null when the application context is not an AnchorHostProvider, or when its provider
     * returns null.
     */
    protected fun getSdkContainer(): AnchorHostListener? {
        val hostApp = appContext as? AnchorHostProvider
        return hostApp?.getHostListener()
    }
}
