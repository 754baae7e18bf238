/*
 * Tracks when external power was last connected and disconnected, and reports plug-type changes as
 * "charging_state_change" events. One instance receives three broadcasts. Each onReceive hands its
 * work to a single-thread dispatcher, so the timestamps and last plug state are written on one
 * thread, and stop resets them there too. BatteryInfoProvider reads connectedTime and
 * disconnectedTime to derive charging durations.
 */
package com.ws1.telemetrysdk.providers.info.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.ws1.telemetrysdk.data.analytics.Analytic
import com.ws1.telemetrysdk.data.analytics.AnalyticType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import listeners.AnalyticsListener
import mappers.BatteryStateMapper
import providers.ObservableProvider
import app.telemetry2.ProviderFactory

class BatteryPowerProvider private constructor(private val context: Context): BroadcastReceiver(), ObservableProvider {
    /**
     * Seeded by start from the sticky broadcast, so the first battery change is reported only when
     * the plug type differs from the one at startup.
     */
    private var lastPluggedState: String? = null
    private var scope = newSingleThreadContext("BatteryPowerProviderDispatcher")
    private var listener: AnalyticsListener? = null
    /**
     * Starts at 0 so the first battery change passes the debounce.
     */
    private var lastUpdateTime: Long = 0
    /**
     * Battery changes within 5 s of the last handled one are dropped. For example, after one is
     * handled at 0 s, an arrival at 3 s is dropped and one at 6 s is handled.
     */
    private val debounceIntervalMs = 5_000L

    /**
     * A value of -1 means no connect event has been seen since start or the last stop.
     */
    var connectedTime: Long = -1
        private set
    var disconnectedTime: Long = -1
        private set

    private fun isDebounceElapsed(): Boolean {
        return System.currentTimeMillis() - lastUpdateTime >= debounceIntervalMs
    }

    companion object : ProviderFactory<BatteryPowerProvider, Context>(::BatteryPowerProvider)

    override fun stop() {
        this.context.unregisterReceiver(this)
        /**
         * The reset runs on the dispatcher and blocks until it is done, so it does not interleave
         * with a handler coroutine.
         */
        runBlocking(scope) {
            connectedTime = -1
            disconnectedTime = -1
            lastPluggedState = null
        }
    }

    override fun setListener(listener: AnalyticsListener) {
        this.listener = listener
    }

    override fun start() {
        val intent = this.context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val plugged = intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        lastPluggedState = plugged?.let { BatteryStateMapper.mapPlugged(it) }

        // Each action is registered separately, and onReceive branches on intent.action.
        this.context.registerReceiver(this, IntentFilter(Intent.ACTION_POWER_CONNECTED))
        this.context.registerReceiver(this, IntentFilter(Intent.ACTION_POWER_DISCONNECTED))
        this.context.registerReceiver(this, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }


    fun getListener(): AnalyticsListener? {
        return listener
    }

    fun setLastUpdateTime(time: Long) {
        lastUpdateTime = time
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }

        // Captured before the launch, so the recorded time is when the broadcast arrived rather
        // than when the coroutine runs.
        val eventTimestamp = System.currentTimeMillis()

        CoroutineScope(scope).launch {
            when (intent.action) {
                Intent.ACTION_POWER_CONNECTED -> {
                    connectedTime = eventTimestamp
                }
                Intent.ACTION_POWER_DISCONNECTED -> disconnectedTime = eventTimestamp
                Intent.ACTION_BATTERY_CHANGED -> {
                    if (!isDebounceElapsed()) return@launch

                    setLastUpdateTime(eventTimestamp)

                    val pluggedExtra = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
                    val currentPluggedState = BatteryStateMapper.mapPlugged(pluggedExtra)
                    // Every battery change that passes the debounce is passed on with the current
                    // listener, whether or not the plug type changed.
                    CriticalBatteryReporter.INSTANCE.handleBatteryChanged(intent, getListener())

                    if (currentPluggedState != lastPluggedState) {
                        getListener()?.observe(
                            Analytic(
                                name = "charging_state_change",
                                value = Json.encodeToJsonElement(""),
                                type = AnalyticType.Event,
                                feature = TelemetrySDKConstants.Feature.DEX
                            )
                        )
                        // Updated even when no listener is set, so a change seen then is not
                        // reported later.
                        lastPluggedState = currentPluggedState
                    }
                }
            }
        }
    }
}
