/*
 * Tracks power state for DEX telemetry. start first reads the current sticky battery broadcast to
 * seed lastPluggedState. It then registers for power-connected, power-disconnected and
 * battery-changed broadcasts. A battery-changed broadcast posts a charging_state_change event only
 * when PowerSource.fromPlugged yields a value different from the last one seen. Connect and
 * disconnect broadcasts only stamp wall-clock times. stop unregisters the receiver and resets both
 * times to -1 and the last state to null.
 */
package com.vmware.ws1.telemetrysdk.providers.info.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

import com.vmware.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.vmware.ws1.telemetrysdk.data.analytics.Analytic
import com.vmware.ws1.telemetrysdk.data.analytics.AnalyticType

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

import sink.AnalyticSink

import provider.PostableProvider

import power.PowerSource

import singleton.SingletonHolder

class BatteryPowerProvider private constructor(private val context: Context) : BroadcastReceiver(), PostableProvider {
    override var listener: AnalyticSink? = null
        private set
    /**
     * -1 means no power-connected broadcast has arrived since construction or the last stop;
     * disconnectedTimeMillis follows the same rule.
     */
    var connectedTimeMillis: Long = -1
        private set
    var disconnectedTimeMillis: Long = -1
        private set
    /**
     * Stays null after start when no sticky battery intent is available, so the first battery
     * broadcast then counts as a change.
     */
    private var lastPluggedState: String? = null

    override fun stop() {
        context.unregisterReceiver(this)
        connectedTimeMillis = -1
        disconnectedTimeMillis = -1
        lastPluggedState = null
    }

    override fun attach(sink: AnalyticSink) {
        listener = sink
    }

    override fun start() {
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver only returns the current sticky intent without registering. Seeding from
        // it keeps the sticky battery intent, which is delivered as soon as the receiver is
        // registered, from posting a change that did not happen.
        val batteryStatus = context.registerReceiver(null, intentFilter)
        this.lastPluggedState = batteryStatus?.let {
            // A missing extra passes -1 to fromPlugged.
            val plugged = it.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            PowerSource.fromPlugged(plugged)
        }

        // The same receiver is registered three times, but one unregisterReceiver call in stop
        // removes all three registrations.
        context.registerReceiver(this, IntentFilter(Intent.ACTION_POWER_CONNECTED))
        context.registerReceiver(this, IntentFilter(Intent.ACTION_POWER_DISCONNECTED))
        context.registerReceiver(this, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            // Read once per broadcast, before the action is dispatched, so both stamps use the
            // moment of delivery.
            val currentTimeMillis = System.currentTimeMillis()
            when (it.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val plugged = it.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
                    val pluggedState = PowerSource.fromPlugged(plugged)
                    if (pluggedState != lastPluggedState) {
                        // With no sink attached nothing is posted, yet lastPluggedState still
                        // updates below, so that change is never reported later.
                        this.listener?.let { sink ->
                            val analytic = Analytic(
                                key = "charging_state_change",
                                value = Json.encodeToJsonElement(""),
                                type = AnalyticType.Event,
                                feature = TelemetrySDKConstants.Feature.DEX
                            )
                            sink.post(analytic)
                        }
                        lastPluggedState = pluggedState
                    }
                }

                Intent.ACTION_POWER_CONNECTED -> {
                    connectedTimeMillis = currentTimeMillis
                }

                Intent.ACTION_POWER_DISCONNECTED -> {
                    disconnectedTimeMillis = currentTimeMillis
                }
            }
        }
    }

    companion object : SingletonHolder<BatteryPowerProvider, Context>(::BatteryPowerProvider)
}
