/*
 * Watches connectivity for the process: on first use it registers a receiver for
 * CONNECTIVITY_ACTION broadcasts and passes each broadcast's connected state to every registered
 * listener. It reads ComplianceManager.appContext once at initialization, so
 * ComplianceManager.initialize must run first.
 */
package compliance

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

object NetworkMonitor {
    private val listeners = HashSet<NetworkListener>(0)
    private val appContext = ComplianceManager.appContext
    /**
     * When nonzero, isConnected ignores the real network state and reports connected only if this
     * equals TYPE_WIFI.
     */
    private var forcedNetworkType = 0

    init {
        appContext!!.registerReceiver(ConnectivityReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    interface NetworkListener {
        fun onNetworkChanged(connected: Boolean)
    }

    fun addListener(listener: NetworkListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    private class ConnectivityReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The state is computed once per broadcast, and every listener receives the same
            // value.
            val isConnected = isConnected()
            synchronized(listeners) {
                listeners.forEach { it.onNetworkChanged(isConnected) }
            }
        }
    }

    fun isConnected(): Boolean {
        val cm = appContext!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        if (forcedNetworkType != 0) return forcedNetworkType == ConnectivityManager.TYPE_WIFI
        return activeNetwork != null && activeNetwork.isConnected
    }
}
