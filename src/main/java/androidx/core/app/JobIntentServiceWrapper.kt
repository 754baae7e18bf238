/*
 * Keeps JobIntentService running when taking or finishing work throws: a SecurityException while
 * dequeuing and an IllegalArgumentException while completing an item are logged and reported, not
 * thrown. dequeueWork hands off to the overridable dequeueWorkItem, which wraps each dequeued item
 * in GenericWorkItemWrapper, so that the later complete call is guarded too.
 */
@file:Suppress("EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")

package androidx.core.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.lanrilor.storage.PreferenceErrorListener
import java.lang.ref.WeakReference
import app.util.PreferenceErrorReporter
import app.util.Logger2 as Logger

abstract class JobIntentServiceWrapper : JobIntentService() {

    @SuppressLint("RestrictedApi")
    override fun dequeueWork(): JobIntentService.GenericWorkItem? {
        // Routing through an open method lets subclasses change dequeuing without overriding the
        // restricted-API method themselves.
        return dequeueWorkItem()
    }

    /**
     * A SecurityException here is logged, reported and turned into null, which JobIntentService
     * treats as no more work; so is an empty queue.
     */
    open fun dequeueWorkItem(): JobIntentService.GenericWorkItem? {
        return try {
            // The service is held weakly, so a wrapper that outlives the service does not keep it
            // alive; a null from the superclass stays null and is not wrapped.
            super.dequeueWork()?.let { GenericWorkItemWrapper(it, WeakReference(this)) }
        } catch (e: SecurityException) {
            Logger.warn(
                "JobIntentServiceWrapper",
                "Ignoring dequeueWork security exception purposefully " + this.javaClass.simpleName,
                e
            )
            PreferenceErrorReporter.reportErrors(
                this,
                PreferenceErrorListener.PreferenceErrorCode.ANDROID_JOBINTENTSERVICE_DEQUEUE_OPERATION_ISSUE,
                "Ignoring dequeueWork security exception purposefully " + this.javaClass.simpleName
            )
            null
        }
    }

    class GenericWorkItemWrapper(
        private val workItem: JobIntentService.GenericWorkItem?,
        private val mContext: WeakReference<Context?>
    ) : JobIntentService.GenericWorkItem {

        private val TAG = "GenericWorkItemWrapper"

        @SuppressLint("RestrictedApi")
        override fun complete() {
            try {
                // With a null workItem, completing does nothing.
                workItem?.complete()
            } catch (e: IllegalArgumentException) {
                Logger.warn(TAG, "Ignoring IllegalArgumentException from GenericWorkItemWrapper ", e)
                PreferenceErrorReporter.reportErrors(
                    mContext.get(),
                    PreferenceErrorListener.PreferenceErrorCode.ANDROID_GENERICWORKITEM_COMPLETE_OPERATION_ISSUE,
                    "Ignoring IllegalArgumentException from GenericWorkItemWrapper "
                )
            }
        }

        @SuppressLint("RestrictedApi")
        override fun getIntent(): Intent? = workItem?.getIntent()
    }

    companion object
}
