/*
 * Turns time zone change broadcasts into analytics. start registers this receiver for
 * ACTION_TIMEZONE_CHANGED and stop unregisters it, so the two are meant to be called in pairs.
 * onReceive reads the new zone ID and, when it differs from the last one seen, builds an event
 * analytic and hands it to the listener. The constructor is private, so instances come only from
 * the companion factory.
 */
package com.ws1.telemetrysdk.providers.info.time

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.ws1.telemetrysdk.data.analytics.Analytic
import com.ws1.telemetrysdk.data.analytics.AnalyticType
import app.telemetry2.ProviderFactory
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import listeners.AnalyticsListener
import providers.ObservableProvider

/**
 * Sends an analytic when the time zone has changed
 */
class TimeZoneChangeProvider private constructor(private val context: Context): BroadcastReceiver(), ObservableProvider {
    /**
     * Null until the first broadcast arrives, so the first zone received always yields an
     * analytic; later ones do so only when the ID changes.
     */
    private var lastTimeZone: String? = null
    var listener: AnalyticsListener? = null
        private set

    override fun start() {
        context.registerReceiver(this, IntentFilter(Intent.ACTION_TIMEZONE_CHANGED))
    }

    override fun stop() {
        context.unregisterReceiver(this)
    }

    override fun setListener(listener: AnalyticsListener) {
        this.listener = listener
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            // A missing extra or an ID equal to lastTimeZone ends the chain. Otherwise
            // lastTimeZone is updated before the analytic is built, even when no listener is set.
            intent.getStringExtra(Intent.EXTRA_TIMEZONE)?.takeIf { it != lastTimeZone }
                ?.also { lastTimeZone = it }
                ?.let {
                    Analytic(
                        name = "significant_timezone_update",
                        value = Json.encodeToJsonElement(it),
                        type = AnalyticType.Event,
                        feature = TelemetrySDKConstants.Feature.ZeroTrust
                    )
                }
                ?.also { listener?.observe(it) }
        }
    }

    internal companion object: ProviderFactory<TimeZoneChangeProvider, Context>(::TimeZoneChangeProvider)
}
