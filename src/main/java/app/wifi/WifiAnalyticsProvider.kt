/*
 * Answers Wi-Fi attribute requests by reading the live value from a WifiStateReader and wrapping
 * it as an Attribute-type Analytic with a JSON value and the current timestamp. Callers check
 * servesAttribute before calling get. Both methods switch over the same seven attribute names, so
 * adding a name means editing both. Each get reads fresh state, so a read can block while the
 * reader waits on a network request.
 */
package app.wifi

import android.content.Context
import android.util.Log
import com.ws1.telemetrysdk.data.analytics.Analytic
import com.ws1.telemetrysdk.data.analytics.AnalyticType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import provider.AttributeProvider
import app.telemetry2.ProviderFactory
import app.telemetry2.TimeUtils

class WifiAnalyticsProvider(context: Context) : AttributeProvider {
    private val wifiStateReader = WifiStateReader(context)

    /**
     * Any name outside these seven makes get return null.
     */
    override fun servesAttribute(attributeName: String): Boolean {
        return when (attributeName) {
            "wifi_frequency", "wifi_configuration_status",
            "wifi_on", "wifi_scan_available", "ssid", "bssid",
            "wifi_signal_strength" -> true
            else -> false
        }
    }

    override fun get(attributeName: String): Analytic? {
        return when (attributeName) {
            "wifi_frequency" -> wifiStateReader.frequency.createAttribute(attributeName)
            "wifi_configuration_status" -> wifiStateReader.wifiConfigurationStatus
                .createAttribute(attributeName)
            "wifi_on" -> wifiStateReader.isWifiOn.createAttribute(attributeName)
            "wifi_scan_available" -> wifiStateReader.isWifiScanAvailable
                .createAttribute(attributeName)
            "wifi_signal_strength" -> wifiStateReader.signalStrengthPercent
                .createAttribute(attributeName)
            "ssid" -> wifiStateReader.ssid.createAttribute(attributeName)
            "bssid" -> wifiStateReader.bssid.createAttribute(attributeName)
            else -> null
        }
    }

    /**
     * Reified T lets Json choose the serializer for the reading's static type, so a null Int?
     * encodes as JSON null and still yields an Analytic; a serialization exception is logged and
     * becomes null.
     */
    private inline fun <reified T> T.createAttribute(attributeName: String): Analytic? {
        val type = AnalyticType.Attribute
        val timestamp = TimeUtils.currentTimestamp()
        return try {
            val value = Json.encodeToJsonElement(this)
            Analytic(attributeName, value, type, null, timestamp, 300)
        } catch (e: Exception) {
            Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
            null
        }
    }

    companion object : ProviderFactory<WifiAnalyticsProvider, Context>(::WifiAnalyticsProvider)
}
