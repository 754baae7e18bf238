/*
 * Turns airplane-mode change broadcasts into ZeroTrust event analytics for an attached sink. start
 * registers this receiver for ACTION_AIRPLANE_MODE_CHANGED, and each broadcast is mapped from its
 * "state" extra to Enabled or Disabled and posted. stop unregisters it. The instance comes from a
 * companion built on SingletonHolder around the private constructor. attach may run before or
 * after start, but broadcasts that arrive while no sink is attached are dropped.
 */
package com.vmware.ws1.telemetrysdk.providers.info.airplane

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.vmware.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.vmware.ws1.telemetrysdk.data.analytics.Analytic
import com.vmware.ws1.telemetrysdk.data.analytics.AnalyticType

import kotlinx.serialization.json.Json

import sink.AnalyticSink

import provider.PostableProvider

import singleton.SingletonHolder

class AirplaneModeProvider private constructor(private val context: Context) : BroadcastReceiver(), PostableProvider {
    override var listener: AnalyticSink? = null
        private set

    override fun stop() {
        // Android throws IllegalArgumentException here if this receiver is not currently
        // registered, so stop must follow a start.
        context.unregisterReceiver(this)
    }

    override fun attach(sink: AnalyticSink) {
        this.listener = sink
    }

    override fun start() {
        context.registerReceiver(this, IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED))
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            // A broadcast without the extra counts as off and is reported as Disabled.
            val isAirplaneModeOn = intent.getBooleanExtra("state", false)
            val mode = if (isAirplaneModeOn) "Enabled" else "Disabled"
            val analytic = Analytic(
                key = "airplane_mode_enabled",
                value = Json.parseToJsonElement(mode),
                type = AnalyticType.Event,
                feature = TelemetrySDKConstants.Feature.ZeroTrust
            )
            // With no sink attached the analytic is built and then discarded.
            this.listener?.post(analytic)
        }
    }

    companion object : SingletonHolder<AirplaneModeProvider, Context>(::AirplaneModeProvider)
}
