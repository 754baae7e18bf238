package com.lanrilor.tunnel

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import org.koin.java.KoinJavaComponent

/**
 * Runs while the tunnel is up: when the device moves to another network, the tunnel's server
 * configuration (whose device address is read from the current network) is applied again.
 */
class TunnelHelper {
    private val context: Context = KoinJavaComponent.get(Context::class.java)
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var callback: ConnectivityManager.NetworkCallback? = null

    @Synchronized
    fun start() {
        if (callback != null) {
            return
        }
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                TunnelManager.getInstance(context).reapplyConfig()
            }
        }
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
        callback = networkCallback
    }

    @Synchronized
    fun stop() {
        callback?.let { connectivityManager.unregisterNetworkCallback(it) }
        callback = null
    }
}
