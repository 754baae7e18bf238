/*
 * Hooks Operational Data setup into the activity lifecycle. Each onActivityStarted call runs the
 * full setup sequence inside runSuspending, and the other callbacks do nothing. The application is
 * used both as the P2P channel registry and as the context for every step.
 */
package com.lanrilor.login

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.vmware.xsw.opdata.OperationalDataStartup

import app.identity.ChannelRegistry

import app.util.Logger2 as Logger

/**
 * Runs the Operational Data setup steps each time an activity starts.
 */
class ActivityLifecycleListener(private val application: Application, private val model: SDKDataModel) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        OperationalDataStartup.runSuspending {
            with(OperationalDataInitializer) {
                // Order matters here. The device id is set first. Then initialize posts the
                // customer UUID and console version refresh to a background task, and its callback
                // logs the launch event after that refresh or its fallback. The cast throws if the
                // application is not a ChannelRegistry.
                initDeviceId((application as ChannelRegistry), model, application.applicationContext)
                verifyAppSignature(application)
                updateManagementMode(application)
                ensureEnrollmentStatus()
                initialize(application) {
                    Logger.debug("OpDataInitializer", "Log application launch event")
                    OperationalDataStartup.generateLaunchEvent()
                }
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
