/*
 * Wraps the tunnel SDK singleton: it starts and stops the SDK on background coroutines, turns the
 * statuses the SDK reports into a coarse state, and passes each status on to registered listeners.
 * Start and stop both hold this manager's monitor while they run, so an init and a deInit never
 * overlap. After startTunnel, the status callback given to the SDK at init is what moves the
 * state. stopTunnel also stops a lazily created helper, and routing decisions for a host combine
 * the gateway's PAC script with the SDK.
 */
package com.lanrilor.tunnel

import android.content.Context
import android.text.TextUtils
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil
import com.lanrilor.gateway.config.GatewayConfigManager
import com.lanrilor.proxy.littleproxy.PacFileUtil
import com.lanrilor.tunnelsdk.TunnelSdk
import com.lanrilor.tunnelsdk.TunnelServerConfig
import com.lanrilor.tunnelsdk.callbacks.ITunnelStatusCallback
import com.lanrilor.tunnelsdk.callbacks.Status
import com.btr.proxy.selector.pac.PacScriptParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.Logger2
import app.telemetry2.ProviderFactory as ManagerFactory
import tunnelsupport.SignatureReader
import tunnelsupport.TunnelConfigStore

open class TunnelManager(private val context: Context) {

    companion object : ManagerFactory<TunnelManager, Context>(::TunnelManager)

    private val sdk = TunnelSdk.getInstance()
    enum class TunnelState { STOPPED, STARTING, STARTED, DISCONNECTED }

    /**
     * startTunnel sets this to STARTING and stopTunnel's coroutine sets it to STOPPED. Every other
     * change comes from the SDK status callback.
     */
    var state = TunnelState.STOPPED
        private set

    private val helperHolder by lazy { TunnelHelper() }

    /**
     * A set, so registering the same callback twice still delivers each status to it once.
     */
    private val statusCallbacks: MutableSet<ITunnelStatusCallback> = mutableSetOf()

    private val statusCallback = ITunnelStatusCallback { status ->
        Logger2.info("TunnelManager", "tunnel status: $status")

        // CONNECTING already counts as STARTED, so startTunnel will not launch a second init while
        // a connection is in progress. Any status not listed maps to STOPPED.
        state = when(status) {
            Status.STARTED, Status.CONNECTED, Status.CONNECTING -> TunnelState.STARTED
            Status.DISCONNECTING, Status.DISCONNECTED -> TunnelState.DISCONNECTED
            else -> TunnelState.STOPPED
        }

        // Listeners are called while holding the same lock that add and clear take, so the set
        // cannot change during the loop.
        synchronized(statusCallbacks) {
            statusCallbacks.forEach { ch -> ch.statusCallback(status) }
        }
    }


    open fun setLogLevel(logLevel: Int) {
        sdk.setLogLevel(logLevel)
    }

    open fun setProxyCredentials(
            proxy: String,
            port: Int,
            username: String,
            password: String) {

        sdk.setUsernamePasswordForProxy(proxy, port, username, password)
    }

    open fun addStatusCallback(callback: ITunnelStatusCallback) {
        synchronized(statusCallbacks) {
            statusCallbacks.add(callback)
        }
    }

    open fun clearStatusCallbacks() {
        synchronized(statusCallbacks) {
            statusCallbacks.clear()
        }
    }


    private fun getHelper() = helperHolder

    open fun startHelper() {
        getHelper().start()
    }

    open fun stopHelper() {
        getHelper().stop()
    }

    open fun resolveTrafficAction(hostName: String): Int {
        val pacScriptParser: PacScriptParser = GatewayConfigManager.getInstance().proxyConfig.pacScriptParser

        return if (!TextUtils.isEmpty(pacScriptParser.scriptSource.scriptContent)) {
            val pacServerUrl = "https://$hostName"
            val pacProxyPort = PacFileUtil.getProxyPortFromPac(pacScriptParser, pacServerUrl, hostName)
            sdk.getTrafficAction(hostName, pacProxyPort)
        } else {
            sdk.getTrafficAction(hostName, "")
        }
    }

    open fun isConfigValid(tunnelServerConfig: TunnelServerConfig) =
            TunnelConfigStore.isValid(tunnelServerConfig)

    open fun startTunnel(): Boolean {
        val launching = state != TunnelState.STARTED
        if (launching) {
            state = TunnelState.STARTING
            // Each call makes a new scope on the default dispatcher, so init runs off the caller's
            // thread.
            with(CoroutineScope(Dispatchers.Default)) {
                launch {
                    synchronized(this@TunnelManager) {
                        // A config must already be stored. A null one throws here, inside the
                        // coroutine, after startTunnel has returned true and left the state at
                        // STARTING.
                        with(TunnelConfigStore.currentConfig()!!) {
                            sdk.init(context, this, statusCallback, SignatureReader())
                        }
                    }
                }
            }
        }

        // False when the tunnel was already STARTED, because then no init is launched (read before
        // the launch: the init's own status callback may move the state on before this returns).
        return launching
    }

    /**
     * Stops the tunnel asynchronously unless it is already stopped.
     *
     * @return always true
     */
    open fun stopTunnel(): Boolean {
        // Runs for STARTING, STARTED and DISCONNECTED. The state becomes STOPPED only after deInit
        // returns, so statuses reported during deInit are overwritten.
        if (state != TunnelState.STOPPED) {
            with(CoroutineScope(Dispatchers.Default)) {
                launch { synchronized(this@TunnelManager) {
                        sdk.deInit()
                        state = TunnelState.STOPPED
                        // Skipped when no crypto util instance is available.
                        OpenSSLCryptUtil.getInstance()?.initializeCryptoLibrary()
                    }
                }
            }
        }

        // Runs on every call, even when the tunnel was already stopped. The first call creates the
        // helper.
        stopHelper()

        return true
    }

    open fun reapplyConfig() {
        // Does nothing unless the tunnel is STARTED. While it is STARTED, a stored config is
        // required.
        if (state == TunnelState.STARTED)
            sdk.reapplyServerConfiguration(TunnelConfigStore.currentConfig()!!)
    }
}
