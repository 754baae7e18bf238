package com.vmware.ws1.telemetrysdk.providers.info.time

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import analytics.AnalyticsHelper

import com.vmware.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.vmware.ws1.telemetrysdk.data.analytics.Analytic
import com.vmware.ws1.telemetrysdk.data.analytics.AnalyticType

import sink.AnalyticSink

import provider.PostableProvider

import util.SingletonHolder

/**
 * Class to detect the time zone changes in the device
 */
class TimeZoneChangeProvider private constructor(private val context: Context) : BroadcastReceiver(), PostableProvider {

    /**
     * [AnalyticSink] object to accept emitted [Analytic]
     */
    private var listener: AnalyticSink? = null

    /**
     * Time zone that device currently in
     */
    private var lastTimeZone: String? = null

    /**
     * Stops observing the time zone changes
     */
    override fun stopObserving() {
        context.unregisterReceiver(this)
    }

    /**
     * Sets provider with a recipient of analytics
     */
    override fun setListener(listener: AnalyticSink?) {
        this.listener = listener
    }

    /**
     * Starts observing the time zone changes
     */
    override fun startObserving() {
        context.registerReceiver(this, IntentFilter(Intent.ACTION_TIMEZONE_CHANGED))
    }

    /**
     * Returns the current recipient of analytics
     */
    fun getListener(): AnalyticSink? = listener

    /**
     * Emits an event only when the broadcast carries a time zone that differs from the last one
     * seen. lastTimeZone starts null, so the first change after construction is always reported.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }

        val currentTimeZone = intent.getStringExtra("time-zone")

        // A missing extra or a repeated broadcast for the same zone is dropped, so one change
        // yields at most one event.
        if (currentTimeZone == null || currentTimeZone == lastTimeZone) {
            return
        }

        // Updated even when no listener is set, so a later listener is not sent this zone again.
        lastTimeZone = currentTimeZone

        listener?.accept(
                Analytic(
                        name = "significant_timezone_update",
                        value = AnalyticsHelper.fromString(currentTimeZone),
                        type = AnalyticType.Event,
                        feature = TelemetrySDKConstants.Feature.ZeroTrust
                )
        )
    }

    /**
     * The constructor is private, so instances come only through this factory.
     */
    companion object TimeZoneChangeProviderFactory : SingletonHolder<TimeZoneChangeProvider, Context>(::TimeZoneChangeProvider)
}
