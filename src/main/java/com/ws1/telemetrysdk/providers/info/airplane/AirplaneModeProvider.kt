/*
 * Forwards airplane mode changes to a listener as events. start registers this receiver for the
 * system airplane-mode broadcast, and each broadcast becomes one "airplane_mode_enabled" analytic
 * whose value is Enabled or Disabled. stop unregisters the receiver. The listener is read on every
 * broadcast, so it can be set before or after start.
 */
package com.ws1.telemetrysdk.providers.info.airplane

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.ws1.telemetrysdk.data.analytics.Analytic
import com.ws1.telemetrysdk.data.analytics.AnalyticType
import kotlinx.serialization.json.Json
import listeners.AnalyticsListener
import providers.ObservableProvider
import app.telemetry2.ProviderFactory

class AirplaneModeProvider private constructor(private val context: Context): BroadcastReceiver(), ObservableProvider {
    /**
     * Null until setListener is called, and broadcasts arriving before then are dropped by the
     * safe call below.
     */
    private var listener: AnalyticsListener? = null

    companion object : ProviderFactory<AirplaneModeProvider, Context>(::AirplaneModeProvider)

    override fun stop() {
        context.unregisterReceiver(this)
    }

    override fun setListener(listener: AnalyticsListener) {
        this.listener = listener
    }

    override fun start() {
        context.registerReceiver(this, IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED))
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null)
            return

        // A missing "state" extra reads as false, so it is reported as Disabled.
        val enabled: String = if (intent.getBooleanExtra("state", false)) "Enabled" else "Disabled"

        getListener()?.observe(
            Analytic(
                "airplane_mode_enabled",
                Json.parseToJsonElement(enabled),
                type = AnalyticType.Event,
                feature = TelemetrySDKConstants.Feature.ZeroTrust
            )
        )
    }

    fun getListener(): AnalyticsListener? {
        return listener
    }
}
