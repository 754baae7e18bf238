/*
 * Tracks which activity is currently resumed and forwards resume and pause events to a
 * UIChangeCallback as OPEN and CLOSE. The resumed activity is held weakly and cleared on pause or
 * disable. Foreground status combines it with a LifecycleSource resolved from Koin when the
 * delegate is constructed.
 */
package com.ws1.wha

import org.koin.core.component.KoinComponent

import android.app.Activity
import android.app.Application
import android.os.Bundle
import compliance.LifecycleSource
import java.lang.ref.WeakReference

class ActivityLifecycleDelegate(private val callback: UIChangeCallback): Application.ActivityLifecycleCallbacks,
    KoinComponent {

    interface UIChangeCallback {

        enum class State {
            OPEN, CLOSE
        }

        fun onUIChange(state: State, activity: Activity)
    }

    private var foregroundActivity: WeakReference<Activity>? = null
    fun foregroundActivity(): Activity? = synchronized(this) {
        synchronized(this) {
            foregroundActivity?.get()
        }
    }

    /**
     * Resolved once at construction, so a LifecycleSource must already be registered in Koin or
     * construction fails.
     */
    private val applicationLifecycleDelegate: LifecycleSource =
        getKoin().get<LifecycleSource>(LifecycleSource::class, null, null)

    /**
     * Checks only that a reference is held, not that its activity is still alive, so a resumed
     * activity that was since collected still counts as foreground.
     */
    fun isInForeground() = foregroundActivity != null || applicationLifecycleDelegate.isInForeground()

    override fun onActivityPaused(activity: Activity) {
        foregroundActivity = null
        callback.onUIChange(UIChangeCallback.State.CLOSE, activity)
    }

    override fun onActivityResumed(activity: Activity) {
        foregroundActivity = WeakReference(activity)
        callback.onUIChange(UIChangeCallback.State.OPEN, activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // do nothing
    }

    override fun onActivityDestroyed(activity: Activity) {
        // do nothing
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // do nothing
    }

    override fun onActivityStopped(activity: Activity) {
        // do nothing
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // do nothing
    }

    internal fun disable() {
        foregroundActivity = null
    }
}
