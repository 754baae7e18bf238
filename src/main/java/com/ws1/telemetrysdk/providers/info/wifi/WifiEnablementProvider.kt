/*
 * Reports wifi being switched on or off as analytics. start registers this receiver for
 * WIFI_STATE_CHANGED_ACTION and stop unregisters it. onReceive maps the wifi state extra to true,
 * false or ignored, and compares it with the last known state. It sends an event analytic to the
 * listener only on a real change after a baseline exists.
 */
package com.ws1.telemetrysdk.providers.info.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import com.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.ws1.telemetrysdk.data.analytics.Analytic
import com.ws1.telemetrysdk.data.analytics.AnalyticType
import app.telemetry2.ProviderFactory
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import listeners.AnalyticsListener
import providers.ObservableProvider

/**
 * Sends an analytic when the wifi enablement state has been updated
 */
class WifiEnablementProvider(
    private val context: Context
): BroadcastReceiver(), ObservableProvider {

    /**
     * Null until the first enabled or disabled state arrives; that first state is stored as a
     * baseline and is never reported.
     */
    private var lastEnabled: Boolean? = null
    var listener: AnalyticsListener? = null
        private set

    override fun start() {
        context.registerReceiver(this, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION))
    }

    override fun stop() {
        context.unregisterReceiver(this)
    }

    override fun setListener(listener: AnalyticsListener) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != WifiManager.WIFI_STATE_CHANGED_ACTION) return
        // Only ENABLED and DISABLED count. Other states, or a missing extra read as -1, give null,
        // and the call returns without touching lastEnabled.
        val enabled = intent?.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)
            ?.let {
                when (it) {
                    WifiManager.WIFI_STATE_ENABLED -> true
                    WifiManager.WIFI_STATE_DISABLED -> false
                    else -> null
                }
            }
            ?: return

        if (lastEnabled == enabled) return

        // Example: a first ENABLED sets lastEnabled to true with no analytic; a later DISABLED
        // sends "Disabled".
        if (lastEnabled == null) {
            lastEnabled = enabled
            return
        }

        lastEnabled = enabled

        val value = if (enabled) { "Enabled" } else "Disabled"
        Analytic(
            name = "wifi_enablement",
            value = Json.encodeToJsonElement(value),
            type = AnalyticType.Event,
            feature = TelemetrySDKConstants.Feature.ZeroTrust)
        .also { listener?.observe(it) }
    }

    companion object: ProviderFactory<WifiEnablementProvider, Context>(::WifiEnablementProvider)
}
