package com.vmware.ws1.telemetrysdk.providers.info.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager

import analytics.AnalyticsHelper

import com.vmware.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.vmware.ws1.telemetrysdk.data.analytics.Analytic
import com.vmware.ws1.telemetrysdk.data.analytics.AnalyticType

import sink.AnalyticSink

import provider.PostableProvider

import util.SingletonHolder

/**
 * Class to detect the state of WIFI enablement in the device
 */

class WifiEnablementProvider(private val context: Context) : BroadcastReceiver(), PostableProvider {

    /**
     * [AnalyticSink] object to accept emitted [Analytic]
     */
    private var listener: AnalyticSink? = null

    /**
     * Flag to track the latest known state of WIFI enablement in the device
     */
    private var lastEnabled: Boolean? = null

    /**
     * Stops observing the WIFI enablement changes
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
     * Starts observing the WIFI enablement changes
     */
    override fun startObserving() {
        context.registerReceiver(this, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION))
    }

    /**
     * Returns the current recipient of analytics
     */
    fun getListener(): AnalyticSink? = listener

    /**
     * Reports only settled transitions between enabled and disabled. Intermediate states, and the
     * -1 default used when the extra is absent, are ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {

        fun Boolean.stat() = if (this) "Enabled" else "Disabled"

        // Any other action delivered to this receiver is ignored.
        if (intent == null || intent.action != WifiManager.WIFI_STATE_CHANGED_ACTION) {
            return
        }

        val enabled = when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)) {
            WifiManager.WIFI_STATE_ENABLED -> true
            WifiManager.WIFI_STATE_DISABLED -> false
            else -> null
        }

        if (enabled == null || enabled == lastEnabled) {
            return
        }

        // The first definite state only sets the baseline. The state delivered right after
        // registering for this sticky broadcast is therefore not reported as a change.
        if (lastEnabled == null) {
            lastEnabled = enabled
            return
        }

        lastEnabled = enabled

        listener?.accept(
                Analytic(
                        name = "wifi_enablement",
                        value = AnalyticsHelper.fromString(enabled.stat()),
                        type = AnalyticType.Event,
                        feature = TelemetrySDKConstants.Feature.ZeroTrust
                )
        )
    }

    /**
     * The constructor is public, so instances can also be created outside this factory.
     */
    companion object WifiEnablementProviderFactory : SingletonHolder<WifiEnablementProvider, Context>(::WifiEnablementProvider)
}
