package netinfo

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import ping.PingStats
import app.telemetry2.AppOpsChecker
import telemetry.ConnectivityHelper
import app.telemetry2.ProviderFactory
import wifi.WifiInfoProvider
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.NetworkInterface
import java.util.Enumeration

class NetworkInfo2 private constructor(private val context: Context, enums: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var interfaces = enums
    private val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    private val signalSource = WifiInfoProvider.getInstance(context)
    private var pingStats = PingStats()
    private var pingCount = 10
    private val lteCaType = 19 // TelephonyManager.NETWORK_TYPE_LTE_CA, not public in the SDK

    private fun measurePingStats(): PingStats {
        // Reuse the cached stats while they are still valid; skip pinging unless the check returns true
        val isUnmetered = isUnmetered()

        // A cached result is reused only while it is valid for the current flag. A false or null
        // flag stores and returns empty stats without running ping.
        if (pingStats.isValidFor(isUnmetered)) {
            return pingStats
        } else if (isUnmetered != true) {
            return PingStats().also { pingStats = it }
        }

        try {
            // Sends pingCount (10) probes and blocks until the process exits, so the call takes at
            // least as long as the pings.
            val process: Process = Runtime.getRuntime().exec(
                "ping -c $pingCount 1.1.1.1"
            )
            process.waitFor()
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            val output = bufferedReader.readText()
            process.destroy()

            // This matches the four slash-separated numbers of the ping summary
            // (min/avg/max/mdev). For example, "12.1/15.4/20.0/2.3" splits into four fields.
            val keywords = "\\d*.?\\d*/\\d*.?\\d*/\\d*.?\\d*/\\d*.?\\d*"
            val pattern = Regex(keywords)
            val match: MatchResult? = pattern.find(output)
            val stats = match?.value?.split("/")

            // round trip time = 2 * one way latency
            val pingLatency = stats?.getOrNull(1)?.toFloatOrNull()?.div(2)
            // A missing or unparsable field leaves that value null instead of throwing.
            val pingJitter = stats?.getOrNull(3)?.toFloatOrNull()?.div(2)
            pingStats = PingStats(pingLatency, pingJitter)
        } catch (e: Exception) {
            Log.e(Companion.javaClass.simpleName, "Error getting Network Stats. Returning default.")
            // Any failure replaces the cache with empty stats, so later calls do not return the
            // earlier result.
            pingStats = PingStats()
        }

        return pingStats
    }

    fun getOperatorName(): String? {
        return telephonyManager.networkOperatorName.let {
            // A blank operator name is reported as null, the same as an absent one.
            if (it.isNullOrBlank()) null else it
        }
    }

    fun getTransportName(networkCapabilities: NetworkCapabilities): String? {
        // The first matching transport wins, so a network with both Bluetooth and cellular reports
        // "bluetooth". A VPN-only network yields null.
        return when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> "bluetooth"
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "wiredEthernet"
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_USB) -> "usb"
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            else -> null
        }
    }

    fun getActiveTransportName(): String? {
        val connectionType =
            ConnectivityHelper.getCapabilities(connectivityManager, connectivityManager.activeNetwork)
                ?: return null

        return getTransportName(connectionType)
    }

    fun isUnmetered(): Boolean? {
        return isUnmeteredNetwork(connectivityManager)
    }

    fun getIpAddress(): String? {
        val linkProperties = connectivityManager.getLinkProperties(connectivityManager.activeNetwork)
        val ipAddresses = linkProperties?.linkAddresses?.joinToString(", ")
        // The addresses are joined as "a, b". No link properties or no addresses gives null.
        return if (ipAddresses != null && ipAddresses.isNotEmpty()) ipAddresses else null
    }

    fun getPingLatency(): Float? =
        measurePingStats().latency

    fun getPingJitter(): Float? =
       measurePingStats().jitter

    /**
     * Returns the cellular generation of the active network.
     * Requires permission: [Manifest.permission.READ_PHONE_STATE]
     * @return String representation of the generation (2G, 3G, 4G, 5G) or null if not determinable.
     */
    fun getCellularGeneration(): String? {
        // Without the permission this returns null instead of reading dataNetworkType.
        if (!AppOpsChecker.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            return null
        }
        return when (telephonyManager.dataNetworkType) {
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_GSM -> "2G"

            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B -> "3G"

            TelephonyManager.NETWORK_TYPE_LTE,
            lteCaType,
            TelephonyManager.NETWORK_TYPE_IWLAN -> "4G"

            TelephonyManager.NETWORK_TYPE_NR -> "5G"
            else -> null
        }
    }

    /**
     * Checks if mobile data is enabled in the settings.
     */
    fun isMobileDataEnabled(): Boolean? {
        // Without a ready SIM there is no mobile data
        if (!isSimReady())
            // An unready SIM gives false rather than null.
            return false

        // Int.MIN_VALUE as the default lets a missing setting fall through to null.
        val state = Settings.Global.getInt(context.contentResolver, "mobile_data", Int.MIN_VALUE )
        return when(state) {
            0 -> false // Disabled
            1 -> true // Enabled
            else -> null // the setting is missing or has an unexpected value
        }
    }

    fun getSignalLevel(): Int? {
        // Both "disabled" and "unknown" suppress the level.
        if (isMobileDataEnabled() != true)
            return null

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P ) {
            // getSignalStrength() needs API 28
            return null
        }
        return telephonyManager.signalStrength?.level
    }

    /**
     * The networkType String in the dataContext is the transport medium (eg., WiFi, Cellular)
     * this method returns specific connection level details:
     *
     * For Cellular, the generation (2G, 3G, 4G, 5G)
     * For WiFi, the detail reported by the Wi-Fi provider
     * For Ethernet, the connection type itself
     */
    fun getConnectionDetail(connectionType: String): String? {
        return when (connectionType) {
            "wifi" -> signalSource.getWifiDetail()
            "cellular" -> getCellularGeneration()
            "wiredEthernet" -> "wiredEthernet"
            else -> null
        }
    }

    fun isVpnActive(): Boolean? {
        // Null means the VPN state could not be checked. False means every network was checked and
        // none was a VPN.
        if (!AppOpsChecker.hasPermissions(context, Manifest.permission.ACCESS_NETWORK_STATE))
            return null

        val activeNetworks = connectivityManager.allNetworks

        // An empty network list is treated as unknown, not as "no VPN".
        if (activeNetworks.isEmpty()) return null

        for (activeNetwork in activeNetworks) {
            val caps = ConnectivityHelper.getCapabilities(connectivityManager, activeNetwork)

            if (caps != null)
                // Either a VPN transport or the absence of NOT_VPN counts as a VPN.
                if ( caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    || ! caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN))
                    return true

        }
        return false
    }

    /**
     * Checks if the device is currently roaming on a mobile network.
     */
    fun isRoaming(): Boolean {
        return telephonyManager.isNetworkRoaming
    }

    /**
     * Checks if a SIM card is present and ready.
     */
    fun isSimReady(): Boolean {
        return telephonyManager.simState == TelephonyManager.SIM_STATE_READY
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    companion object: ProviderFactory<NetworkInfo2, Context>(::NetworkInfo2) {
        fun isUnmeteredNetwork(connectivityManager: ConnectivityManager): Boolean? {
            // Checks the not-metered capability of the active network
            return ConnectivityHelper.getCapabilities(connectivityManager, connectivityManager.activeNetwork)
                ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        }
    }
}
