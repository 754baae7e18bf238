/*
 * Serves network attributes as Analytic values on request and, while observing, emits a
 * "network_change" event whenever the default network's derived name changes. get reads most
 * values from the shared NetworkInfo2 instance at call time, stamps them with
 * TimeUtils.currentTime() and wraps them, and servesAttribute accepts the same eleven keys.
 * startObserving registers a default-network callback whose capability and loss notifications pass
 * through handleCapabilities on an IO coroutine. That coroutine compares a computed name against
 * lastNetworkName and reports through the sink set by registerListener. A CountDownLatch lets a
 * newly detected network cancel a pending loss report.
 */
package netinfo

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import com.ws1.telemetrysdk.constants.TelemetrySDKConstants
import com.ws1.telemetrysdk.data.analytics.Analytic
import com.ws1.telemetrysdk.data.analytics.AnalyticType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import listeners.AnalyticsListener
import providers.AttributeProvider
import providers.ObservableProvider
import app.telemetry2.JobQueue
import app.telemetry2.ProviderFactory
import app.telemetry2.TimeUtils
import telemetry.ConnectivityHelper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Attribute provider for network performance
 */
class NetworkAttributeProvider private constructor(
    private val appContext: Context
) : AttributeProvider, ObservableProvider {

    /**
     * Instances are created only through this factory, which receives the private constructor
     * reference and builds from a Context.
     */
    companion object Factory : ProviderFactory<NetworkAttributeProvider, Context>(::NetworkAttributeProvider)

    /**
     * Obtained once at construction; every attribute except internet_available, and every network
     * name computation, reads from this instance.
     */
    var networkInfo = NetworkInfo2.getInstance(appContext)
        private set
    /**
     * Receives network_change events; while it is null, changes still update lastNetworkName but
     * no event is sent.
     */
    override var analyticsSink: AnalyticsListener? = null

    /** Refresh queue */
    private var queue = JobQueue("NetworkDataRefreshQueue")

    /** Get analytic
     *
     * @param attributeName - name of one of the network attributes served by this provider
     * @return An [Analytic] object representing the requested attribute, or null if the attribute
     *     is not served or the analytic could not be created
     */
    override fun get(attributeName: String): Analytic? {
        // Each branch reads its value once and takes the collection time right after. It then
        // builds an Attribute analytic holding the JSON encoding of that reading. Any exception
        // from encoding or construction is logged and turns into null, the same result as an
        // unknown name.
        return when (attributeName) {
            "is_roaming" -> {
                val value = networkInfo.isRoaming
                val collectionTime = TimeUtils.currentTime()
                try {
                    Analytic(attributeName, Json.encodeToJsonElement(value), AnalyticType.Attribute, null, collectionTime, 300)
                } catch (e: Exception) {
                    Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                    null
                }
            }
            "mobile_network_type" -> {
                val value = networkInfo.cellularGeneration
                val collectionTime = TimeUtils.currentTime()
                try {
                    Analytic(attributeName, Json.encodeToJsonElement(value), AnalyticType.Attribute, null, collectionTime, 300)
                } catch (e: Exception) {
                    Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                    null
                }
            }
            "mobile_radio_active" -> {
                val value = networkInfo.isMobileDataEnabled
                val collectionTime = TimeUtils.currentTime()
                try {
                    Analytic(attributeName, Json.encodeToJsonElement(value), AnalyticType.Attribute, null, collectionTime, 300)
                } catch (e: Exception) {
                    Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                    null
                }
            }
            "internet_available" -> {
                // Unlike the other branches, this one asks ConnectivityManager directly. It is
                // true or false by whether the active network's capabilities include INTERNET, and
                // null whenever ConnectivityHelper.getCapabilities returns null, which is then
                // encoded as JSON null.
                val value = (appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).let { cm ->
                    ConnectivityHelper.getCapabilities(cm, cm.activeNetwork)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                }
                val collectionTime = TimeUtils.currentTime()
                try {
                    Analytic(attributeName, Json.encodeToJsonElement(value), AnalyticType.Attribute, null, collectionTime, 300)
                } catch (e: Exception) {
                    Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                    null
                }
            }
            "vpn_connected" -> {
                val value = networkInfo.isVpnActive
                val collectionTime = TimeUtils.currentTime()
                try {
                    Analytic(attributeName, Json.encodeToJsonElement(value), AnalyticType.Attribute, null, collectionTime, 300)
                } catch (e: Exception) {
                    Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                    null
                }
            }
            "ip_address" -> {
                val value = networkInfo.ipAddress
                val collectionTime = TimeUtils.currentTime()
                try {
                    Analytic(attributeName, Json.encodeToJsonElement(value), AnalyticType.Attribute, null, collectionTime, 300)
                } catch (e: Exception) {
                    Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                    null
                }
            }
            "jitter" -> {
                val value = networkInfo.pingJitter
                val collectionTime = TimeUtils.currentTime()
                try {
                    // jitter and latency pass 900 as the last Analytic argument where every other
                    // attribute passes 300.
                    Analytic(attributeName, Json.encodeToJsonElement(value), AnalyticType.Attribute, null, collectionTime, 900)
                } catch (e: Exception) {
                    Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                    null
                }
            }
            "latency" -> {
                val value = networkInfo.pingLatency
                val collectionTime = TimeUtils.currentTime()
                try {
                    Analytic(attributeName, Json.encodeToJsonElement(value), AnalyticType.Attribute, null, collectionTime, 900)
                } catch (e: Exception) {
                    Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                    null
                }
            }
            "network_connectivity_type" -> {
                val value = networkInfo.activeTransportName
                val collectionTime = TimeUtils.currentTime()
                try {
                    Analytic(attributeName, Json.encodeToJsonElement(value), AnalyticType.Attribute, null, collectionTime, 300)
                } catch (e: Exception) {
                    Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                    null
                }
            }
            "carrier" -> {
                val value = networkInfo.operatorName
                val collectionTime = TimeUtils.currentTime()
                try {
                    Analytic(attributeName, Json.encodeToJsonElement(value), AnalyticType.Attribute, null, collectionTime, 300)
                } catch (e: Exception) {
                    Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                    null
                }
            }
            "mobile_signal_strength" -> {
                val value = networkInfo.signalLevel
                val collectionTime = TimeUtils.currentTime()
                try {
                    Analytic(attributeName, Json.encodeToJsonElement(value), AnalyticType.Attribute, null, collectionTime, 300)
                } catch (e: Exception) {
                    Log.e("AnalyticUtil", "Analytic could not be created from value. Returning null.")
                    null
                }
            }
            else -> null
        }
    }

    /**
     * Must stay in step with the branches of get. A name accepted here but missing there makes get
     * return null, and a branch added to get without a name here is reported as not served.
     */
    override fun servesAttribute(attributeName: String): Boolean {
        return when (attributeName) {
            "is_roaming",
            "mobile_network_type",
            "mobile_radio_active",
            "internet_available",
            "vpn_connected",
            "ip_address",
            "jitter",
            "latency",
            "network_connectivity_type",
            "carrier",
            "mobile_signal_strength" -> true
            else -> false
        }
    }

    /**
     * Follows the default network through a [ConnectivityManager.NetworkCallback]
     * and reports a "network_change" event when the network name changes.
     */
    private var latch = CountDownLatch(1)

    /**
     * Seeded at construction from the current transport, so the first callback for an unchanged
     * network raises no event. It is null when no transport is active, so the first detected
     * network then counts as a change.
     */
    private var lastNetworkName = AtomicReference<String?>(networkInfo.activeTransportName?.let { transportName ->
        computeNetworkName(transportName)
    })

    private fun computeNetworkName(transportName: String) : String {
        val detail = networkInfo.getConnectionDetail(transportName)
        return if(detail == null) {
            "$transportName${networkInfo.ipAddress}"
        } else detail
    }

    /**
     * Both notifications funnel into handleCapabilities. onLost passes null, so a lost network
     * takes the same path as capabilities from which no transport name can be derived.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            handleCapabilities(networkCapabilities)
        }
        override fun onLost(network: Network) {
            handleCapabilities(null)
        }
    }
    /**
     * getAndSet swaps in the new name and returns the old one in one atomic step. An event is
     * emitted only when old and new differ: "wifiA" followed by "wifiA" emits nothing, while
     * "wifiA" followed by null emits one. The event carries an empty JSON string, not the name,
     * and nothing is sent if no sink is registered.
     */
    private fun reportNetworkChange(networkName: String?) {
        lastNetworkName.getAndSet(networkName).let {
            if(it != networkName) {
                analyticsSink?.run {
                    newEvent(Analytic(
                        "network_change",
                        Json.encodeToJsonElement(""),
                        AnalyticType.Event,
                        TelemetrySDKConstants.Feature.DEX
                    ))
                }
            }
        }
    }
    private fun handleCapabilities(networkCapabilities: NetworkCapabilities?) {
        // Runs in a new coroutine on Dispatchers.IO because the five-second latch wait below
        // blocks its thread and must not run on the callback's thread.
        CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
            val detectedNetworkName = networkCapabilities?.let { networkCapabilities ->
                networkInfo.getTransportName(networkCapabilities)
            }
            if(detectedNetworkName != null) {
                // Releases any loss report still waiting on this latch, so a network that appears
                // within five seconds of a loss suppresses the null report.
                latch.countDown()
                reportNetworkChange(computeNetworkName(detectedNetworkName))
                // A fresh latch is installed after reporting so the next loss waits on an
                // uncounted latch. Without it, await would return true at once and no later loss
                // would be reported.
                latch = CountDownLatch(1)
            }
            else {
                // the loss is reported only if no other network shows up within five seconds
                launch {
                    // await returns false only on timeout. The name is then reset to null, which
                    // emits an event if a network name was recorded before.
                    if(!latch.await(5000, TimeUnit.MILLISECONDS)) {
                        reportNetworkChange(null)
                    }
                }
            }
        }
    }

    /**
     * Can be called before or after startObserving; reportNetworkChange reads the field at each
     * change.
     */
    override fun registerListener(analyticsSink: AnalyticsListener?) {
        this.analyticsSink = analyticsSink
    }
    /**
     * Registering on the default network makes the callback follow whichever network the system
     * currently uses. stopObserving must unregister this same callback object. ConnectivityManager
     * rejects registering it twice or unregistering it when it is not registered, so start and
     * stop calls must alternate.
     */
    override fun startObserving() {
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.registerDefaultNetworkCallback(networkCallback)
    }
    override fun stopObserving() {
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        cm.unregisterNetworkCallback(networkCallback)
    }
}
