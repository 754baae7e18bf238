/*
 * Serves download and upload speed attributes whose values are always JSON null, because get
 * builds each one from a literal null Double. The start and stop methods do nothing, and the
 * stored listener never affects what is returned.
 */
package netinfo

import android.content.Context
import android.util.Log
import com.ws1.telemetrysdk.data.analytics.Analytic
import com.ws1.telemetrysdk.data.analytics.AnalyticType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import listeners.AnalyticsListener
import providers.AttributeProvider
import providers.ObservableProvider
import app.telemetry2.ProviderFactory
import app.telemetry2.TimeUtils

/**
 * Attribute provider for network download and upload speed.
 * No speed is measured, so both attributes carry a null value.
 */
internal class NetworkSpeedAttributeProvider private constructor(private val appContext: Context) :
    AttributeProvider, ObservableProvider {
    /**
     * Instances come only from this factory, which wraps the private constructor.
     */
    companion object SpeedProviderCompanion : ProviderFactory<NetworkSpeedAttributeProvider, Context>(::NetworkSpeedAttributeProvider)

    private var analyticsSink: AnalyticsListener? = null


    /**
     * Each branch stamps the current time and encodes a null Double, producing an Attribute
     * analytic with a JSON null value. Exceptions during creation are logged and yield null, as do
     * unknown names.
     */
    override fun get(attributeName: String): Analytic? = when(attributeName) {
        "network_download_speed_mbps" -> {
            val speed: Double? = null
            val collectionTime = TimeUtils.currentTime()
            try {
                Analytic(
                    "network_download_speed_mbps",
                    Json.encodeToJsonElement(speed),
                    AnalyticType.Attribute,
                    null,
                    collectionTime,
                    300,
                )
            } catch (e: Exception) {
                Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                null
            }
        }
        "network_upload_speed_mbps" -> {
            val speed: Double? = null
            val collectionTime = TimeUtils.currentTime()
            try {
                Analytic(
                    "network_upload_speed_mbps",
                    Json.encodeToJsonElement(speed),
                    AnalyticType.Attribute,
                    null,
                    collectionTime,
                    300,
                )
            } catch (e: Exception) {
                Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                null
            }
        }
        else -> null
    }
    /**
     * Accepts exactly the two names that get handles; keep both in step when adding an attribute.
     */
    override fun servesAttribute(attributeName: String): Boolean = when(attributeName) {
        "network_download_speed_mbps" -> true
        "network_upload_speed_mbps" -> true
        else -> false
    }
    /**
     * Stores the listener; no code in this class sends anything to it.
     */
    override fun registerListener(listener: AnalyticsListener?) {
        analyticsSink = listener
    }
    /**
     * Starts no observation, so this provider never produces events.
     */
    @Synchronized
    override fun startObserving() {
    }

    /**
     * Has nothing to undo, since startObserving registers nothing.
     */
    override fun stopObserving() {}
}
