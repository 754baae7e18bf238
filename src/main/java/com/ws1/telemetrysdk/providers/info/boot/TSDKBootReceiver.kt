/*
 * Restarts battery level sampling after the device starts: the receiver compares the broadcast
 * action with its list of boot actions and, on a match, asks BatteryLevelScheduler to enqueue
 * work.
 */
package com.ws1.telemetrysdk.providers.info.boot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.battery.level.BatteryLevelScheduler

/**
 * Triggered when the device starts, this ensures a worker is enqueued.
 */
class TSDKBootReceiver: BroadcastReceiver() {

    private val bootActions: List<String> = listOf(
        Intent.ACTION_BOOT_COMPLETED,
        "android.intent.action.QUICKBOOT_POWERON"
    )

    override fun onReceive(context: Context?, intent: Intent?) {
        val appContext = context ?: return

        // A null intent or action becomes an empty string, which matches no boot action, so
        // nothing is enqueued.
        val action = intent?.action.orEmpty()
        if (bootActions.contains(action)) {
            BatteryLevelScheduler.enqueueWork(appContext)
        }
    }
}
