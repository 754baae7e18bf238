/*
 * Reads current Wi-Fi state from WifiManager and ConnectivityManager for telemetry. A value is
 * null when its permissions are missing, when Wi-Fi is not the active transport, or when a system
 * service is absent. Every property is computed anew on each read, and isWifiOn gates most of the
 * others. On Android 12 and newer, frequency, BSSID and SSID come from a Wi-Fi network request
 * whose callback fills the value and releases a latch. Those getters therefore block the calling
 * thread for up to the request timeout.
 */
package app.wifi

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.Manifest.permission.ACCESS_WIFI_STATE
import android.Manifest.permission.CHANGE_NETWORK_STATE
import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.annotation.WorkerThread
import java.util.concurrent.CountDownLatch
import utils.NetworkCapabilitiesProvider
import utils.PermissionsUtil
import app.telemetry2.ProviderFactory

/**
 * Two-slot list addressed by bssidIndex and ssidIndex, so a callback can fill both values in
 * place.
 */
private typealias BssidSsidPair = ArrayList<String?>

class WifiStateReader(
    private val context: Context,
    private val permissionsUtil: PermissionsUtil = PermissionsUtil
) {

    private val bssidIndex = 0
    private val wifiManager =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Built once and reused by every frequency and BSSID/SSID request; it matches only networks
    // with Wi-Fi transport.
    private val networkRequest =
        NetworkRequest.Builder().addTransportType(TRANSPORT_WIFI).build()
    private val ssidIndex = 1

    // Each read runs a full fetch, so reading bssid and then ssid issues two separate requests.
    val bssid: String? get() = fetchBssidAndSsid()[bssidIndex]

    // Null only when no WifiManager was obtained; otherwise WifiStateMapper turns the raw adapter
    // state into text.
    val wifiConfigurationStatus: String?
        @WorkerThread
        get() = wifiManager?.let { WifiStateMapper.wifiStateToString(it.wifiState) }

    val signalStrengthPercent: Int?
        @WorkerThread
        get() {
            val hasPermission =
                permissionsUtil.hasPermissions(context, ACCESS_NETWORK_STATE)
            // A null isWifiOn counts as off here.
            if (
                !hasPermission ||
                isWifiOn != true ||
                wifiManager == null
            ) return null

            // On R and newer, the level comes from the active network's capabilities and is scaled
            // by the platform maximum: level 3 of max 4 gives 3/4*100 = 75, and null capabilities
            // give null. Older versions need fine location to read the RSSI and bucket it into
            // levels 0 to 4, so level 2 gives 2/4*100 = 50.
            return if (SDK_INT >= Build.VERSION_CODES.R) {
                val networkCapabilities =
                    NetworkCapabilitiesProvider.getCapabilities(
                        connectivityManager, connectivityManager.activeNetwork
                    )
                networkCapabilities?.let {
                    (it.signalStrength.let(wifiManager::calculateSignalLevel)
                        .toFloat() / wifiManager.maxSignalLevel * 100).toInt()
                }
            } else if (
                permissionsUtil.hasPermissions(
                    context, ACCESS_FINE_LOCATION
                )
            ) (wifiManager.connectionInfo.rssi
                .let { rssi -> WifiManager.calculateSignalLevel(rssi, 5) }
                .toFloat() / 4 * 100).toInt()
            else null
        }

    val ssid: String? get() = fetchBssidAndSsid()[ssidIndex]

    val frequency: Int?
        @WorkerThread get() {
            // The callback below captures this variable and writes it on the callback thread
            // before it releases the latch.
            var frequency : Int? = null

            if (isWifiOn != true) return frequency

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Counted down by whichever callback fires first; a request that times out
                // triggers onUnavailable, which unblocks await with frequency still null.
                val latch = CountDownLatch(1)
                val callback = object : ConnectivityManager.NetworkCallback() {

                    override fun onCapabilitiesChanged(
                        network: Network,
                        networkCapabilities: NetworkCapabilities
                    ) {
                        val wifiInfo = networkCapabilities.transportInfo as WifiInfo?
                        frequency = wifiInfo?.frequency
                        latch.countDown()
                    }

                    override fun onUnavailable() {
                        latch.countDown()
                    }
                }

                // Without CHANGE_NETWORK_STATE no request is made and the getter returns null.
                if (PermissionsUtil.hasPermissions(context, CHANGE_NETWORK_STATE)) {
                    connectivityManager.requestNetwork(
                        networkRequest, callback, NETWORK_REQUEST_TIMEOUT_MS
                    )

                    latch.await()
                    connectivityManager.unregisterNetworkCallback(callback)
                }

            } else if (
                PermissionsUtil.hasPermissions(
                    context, ACCESS_WIFI_STATE, ACCESS_FINE_LOCATION
                )
            ) {
                // Before S the frequency is read directly from connectionInfo, in MHz.
                frequency = wifiManager?.connectionInfo?.frequency
            }

            return frequency
        }

    val isWifiScanAvailable: Boolean?
        get() = wifiManager?.isScanAlwaysAvailable

    // True only when the active network has Wi-Fi transport, false for another transport, and null
    // when no capabilities are returned.
    val isWifiOn: Boolean?
        get() = NetworkCapabilitiesProvider.getCapabilities(
            connectivityManager,
            connectivityManager.activeNetwork
        )?.hasTransport(TRANSPORT_WIFI)

    private fun fetchBssidAndSsid(): BssidSsidPair {
        // Both slots start null, so any skipped branch returns nulls.
        val bssidSsidPair: BssidSsidPair = arrayListOf(null, null)

        if (
            PermissionsUtil.hasPermissions(
                context, ACCESS_WIFI_STATE, ACCESS_FINE_LOCATION
            ) && isWifiOn == true
        ) {
            if (SDK_INT >= Build.VERSION_CODES.S) {
                if (PermissionsUtil.hasPermissions(
                        context,
                        CHANGE_NETWORK_STATE
                    )
                ) {
                    val latch = CountDownLatch(1)
                    val callback = BssidSsidCallback(bssidSsidPair, this, latch)
                    connectivityManager.requestNetwork(
                        networkRequest, callback, NETWORK_REQUEST_TIMEOUT_MS
                    )

                    latch.await()
                    connectivityManager.unregisterNetworkCallback(
                        callback
                    )
                }
            } else {
                bssidSsidPair[bssidIndex] =
                    wifiManager?.connectionInfo?.bssid
                bssidSsidPair[ssidIndex] = wifiManager?.connectionInfo?.ssid
            }

            // Android reports UTF-8 SSIDs wrapped in double quotes; removeSurrounding strips only
            // a matching pair, so "Home" becomes Home and an unquoted value is left unchanged.
            bssidSsidPair[ssidIndex] = bssidSsidPair[ssidIndex]?.removeSurrounding("\"")
        }

        return bssidSsidPair
    }

    // Requests location info so that the BSSID and SSID are not redacted.
    private class BssidSsidCallback(
        private val list:
        BssidSsidPair,
        private val reader: WifiStateReader,
        private val latch: CountDownLatch
    ) :
        ConnectivityManager.NetworkCallback(FLAG_INCLUDE_LOCATION_INFO) {

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            // Fills the caller's list before releasing the latch, so fetchBssidAndSsid sees both
            // values once await returns.
            val wifiInfo = networkCapabilities.transportInfo as WifiInfo?
            list[reader.bssidIndex] = wifiInfo?.bssid
            list[reader.ssidIndex] = wifiInfo?.ssid
            latch.countDown()
        }

        /**
         * On a timeout or when no matching network exists, both slots stay null and the waiting
         * caller is released.
         */
        override fun onUnavailable() {
            latch.countDown()
        }
    }

    companion object : ProviderFactory<WifiStateReader, Context>(::WifiStateReader) {
        /**
         * Bounds each requestNetwork wait before onUnavailable fires.
         */
        private const val NETWORK_REQUEST_TIMEOUT_MS = 1_000
    }
}
