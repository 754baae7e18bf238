/*
 * Brings up a tunnel and/or a local gateway proxy and publishes the outcome as a
 * BrowserSDKController status and a BrowserSDKListener callback. initialize picks a route:
 * startTunnel hands setup to TunnelConfigHandler, while startProxy registers this object with
 * GatewayManager and starts a tunnel or auto-configures the proxy. Either route blocks the calling
 * thread on a CountDownLatch for up to one minute. The latch is released by onTunnelStarted,
 * onStatusChange or onError, and a timeout falls back to READY. The browserSDKListener and
 * gatewayManagerLatch fields carry state between these calls and callbacks.
 */
package com.bradaria.websdk

import com.lanrilor.gateway.GatewayManager
import com.lanrilor.gateway.IGatewayStatusListener
import com.lanrilor.gateway.ITunnelSdkStatusListener
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.handlers.TunnelConfigHandler
import startup.handlers.TunnelConfigHandler as StoredTunnelConfig
import com.lanrilor.sdk.context.SDKContextHolder
import org.koin.java.KoinJavaComponent
import com.bradaria.websdk.analytics.FlowTracker
import com.bradaria.websdk.analytics.WebSdkAnalyticsEvent
import com.bradaria.websdk.analytics.WebSdkAnalyticsHandler
import com.bradaria.websdk.hub.BrowserSDKListener
import com.bradaria.websdk.logging.WebSdkLogger
import com.bradaria.websdk.utility.AppInfoReader

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Bounds both latch waits, startTunnel's and waitForStatusUpdate's, so a silent callback costs the
 * caller at most one minute.
 */
private const val TIMEOUT_FOR_TUNNEL_INIT_IN_MINS = 1L
private const val TAG ="BrowserSDKProxyManager"
internal object BrowserSDKProxyManager  : IGatewayStatusListener {
    internal val gatewayManager by lazy { GatewayManager.getInstance(SDKContextHolder.getInstance().context) }
    /**
     * Resolved from Koin on first access, so an SDKDataModel definition must be registered before
     * any method here reads it.
     */
    internal val sdkDataModel by lazy { KoinJavaComponent.get<SDKDataModel>(SDKDataModel::class.java) }
    internal val tunnelConfigHandler by lazy { TunnelConfigHandler() }

    /**
     * Created just before a gateway start and cleared by waitForStatusUpdate; while it is null,
     * the countDown calls in onError and onStatusChange do nothing.
     */
    private var gatewayManagerLatch: CountDownLatch? = null
    /**
     * Overwritten by every initialize call and read by onError, onStatusChange and startProxy;
     * onTunnelStarted uses its own parameter instead.
     */
    internal var browserSDKListener: BrowserSDKListener? = null

    /**
     * Maps the final tunnel status to an SDK status: PROXY_STARTED gives RUNNING, and every other
     * value, FAILED included, gives READY, so the WebView can load without the tunnel.
     */
    internal fun onTunnelStarted(tunnelLatch: CountDownLatch, browserSDKListener: BrowserSDKListener?) {
        WebSdkLogger.i(TAG, "Tunnel initialization complete. Tunnel status: ${gatewayManager.tunnelSdkSetupStatus}")
        FlowTracker.leaveBreadcrumb("flow_init", "Tunnel initialization complete. Tunnel status: ${gatewayManager.tunnelSdkSetupStatus}")

        if (gatewayManager.tunnelSdkSetupStatus == GatewayManager.TunnelSdkSetupStatus.PROXY_STARTED) {
            BrowserSDKController.setBrowserSdkStatus(BrowserSdkStatus.RUNNING, BrowserSDKStopReason.DONOTSTOP)
        } else {
            BrowserSDKController.setBrowserSdkStatus(BrowserSdkStatus.READY, BrowserSDKStopReason.DONOTSTOP)
        }

        if (gatewayManager.tunnelSdkSetupStatus == GatewayManager.TunnelSdkSetupStatus.FAILED) {
            WebSdkAnalyticsHandler.reportEvent(WebSdkAnalyticsEvent("websdk.failed_to_start_tunnel"))
        }

        // Releasing startTunnel's wait comes before the listener call; the listener is always told
        // true here, even when setup FAILED.
        tunnelLatch.countDown()
        browserSDKListener?.onBrowserSDKInitializationComplete(true)
    }

    /**
     * If the gateway is not running, this does a full initialize. If it is running, it restarts
     * only when getTunnelConfiguration() is null or empty and isGatewayEnabled() is false, and otherwise leaves everything as it is.
     */
    fun refreshProxy(browserSDKListener: BrowserSDKListener? = null) {
        // A stopped gateway means there is nothing to keep, so the full route selection in
        // initialize runs again.
        if (!gatewayManager.isRunning) {
            FlowTracker.leaveBreadcrumb("flow_init", "Not running while refreshing")
            initialize(browserSDKListener)
            return
        }

        val tunnelUrl: String? = sdkDataModel.getTunnelConfiguration()
        if (!tunnelUrl.isNullOrEmpty()) {
            return
        } else if (!sdkDataModel.isGatewayEnabled()) {
            FlowTracker.leaveBreadcrumb("flow_init", "Stopping and refreshing the proxy/tunnel")
            stopProxy()
            // If getTunnelConfiguration() still returns empty, the initialize that follows goes
            // through startProxy, which starts nothing, because the gateway is disabled, and
            // reports RUNNING.
            StoredTunnelConfig().clearTunnelConfig()
            initialize(browserSDKListener)
        }
    }

    private fun startTunnel(browserSDKListener: BrowserSDKListener?) {
        FlowTracker.leaveBreadcrumb("flow_init", "Tunnel not running so starting it")
        WebSdkLogger.i(TAG, "Tunnel not running. So starting it")

        val tunnelLatch: CountDownLatch = CountDownLatch(1)

        // The listener is installed before handle() runs, so a completion delivered during
        // handle() still reaches onTunnelStarted and this latch.
        tunnelConfigHandler.setStatusListener(object : ITunnelSdkStatusListener {
            override fun onComplete() {
                BrowserSDKProxyManager.onTunnelStarted(tunnelLatch, browserSDKListener)
            }
        })
        tunnelConfigHandler.handle(sdkDataModel)
        try {
            WebSdkLogger.i(TAG, "Waiting for the tunnel callback ")
            // Returns true once onTunnelStarted counts down, or false after one minute.
            val tunnelCompleteFlag = tunnelLatch.await(TIMEOUT_FOR_TUNNEL_INIT_IN_MINS, TimeUnit.MINUTES)
            WebSdkLogger.i(TAG, "Tunnel wait has ended with completed as $tunnelCompleteFlag")
            // On timeout the status becomes READY, but no listener is notified; if onComplete
            // arrives later, onTunnelStarted still runs and overwrites the status.
            if (!tunnelCompleteFlag) {
                WebSdkLogger.e(TAG, "Tunnel configuration didn't complete. So, allowing WebView to load without tunnel")
                BrowserSDKController.setBrowserSdkStatus(BrowserSdkStatus.READY, BrowserSDKStopReason.DONOTSTOP)
            }
        } catch (e: InterruptedException) {
            // On interruption the status is left unchanged and the listener is not notified.
            WebSdkLogger.e(TAG, "Interrupted for tunnel count down latch.")
            FlowTracker.leaveBreadcrumb("flow_init", "Interrupted for tunnel count down latch.")
        }
    }

    /**
     * Blocks until onStatusChange or onError counts down gatewayManagerLatch, or until one minute
     * has passed; if no latch was set, it returns at once.
     */
    private fun waitForStatusUpdate() {
        try {
            gatewayManagerLatch?.let { manager ->
                if (!manager.await(TIMEOUT_FOR_TUNNEL_INIT_IN_MINS, TimeUnit.MINUTES)) {
                    WebSdkLogger.e(TAG, "Tunnel configuration didn't complete. So, allowing WebView to load without tunnel")
                    gatewayManagerLatch = null
                    BrowserSDKController.setBrowserSdkStatus(BrowserSdkStatus.READY, BrowserSDKStopReason.DONOTSTOP)
                }
            }
        } catch (e: InterruptedException) {
            WebSdkLogger.e(TAG, "Interrupted Exception while starting gateway manager")
            FlowTracker.leaveBreadcrumb("flow_init", "Interrupted Exception while starting gateway manager")
        }
        // Cleared on every exit path, including interruption, so callbacks that arrive after the
        // wait do not count down a latch that a later start has not yet created.
        gatewayManagerLatch = null
    }

    fun initialize(browserSDKListener: BrowserSDKListener? = null) {
        WebSdkLogger.d(TAG, "initializing wsdk")
        FlowTracker.leaveBreadcrumb("flow_init", "initializing wsdk")
        this.browserSDKListener = browserSDKListener

        // For example, a non-empty URL with status not READY and the gateway stopped goes to
        // startTunnel; with the gateway running, it goes to startProxy.
        val tunnelUrl: String? = sdkDataModel.getTunnelConfiguration()
        // When getTunnelConfiguration() is null or empty, or the SDK is already READY, the tunnel setup step is
        // skipped.
        if (tunnelUrl.isNullOrEmpty() || BrowserSDKController.getBrowserSdkStatus() == BrowserSdkStatus.READY) {
            startProxy()
            return
        }

        if (gatewayManager.isRunning) {
            WebSdkLogger.i(TAG, "Tunnel already initialized. Tunnel status: ${gatewayManager.tunnelSdkSetupStatus}")
            FlowTracker.leaveBreadcrumb("flow_init", "Tunnel already initialized. Tunnel status: ${gatewayManager.tunnelSdkSetupStatus}")
            // With a non-empty URL and a running gateway, neither start branch in startProxy
            // matches, so it falls through to RUNNING.
            startProxy()
        } else {
            // startProxy is not called after this; completion is signalled only through
            // onTunnelStarted or the timeout.
            startTunnel(browserSDKListener)
        }
    }

    /**
     * A gateway failure does not block the SDK: the status becomes READY, the listener is told
     * false, and any pending waitForStatusUpdate is released.
     */
    override fun onError(errorCode: Int) {
        WebSdkLogger.e(TAG, "Failed to start tunnel/Local proxy. ErrorCode: $errorCode")
        FlowTracker.leaveBreadcrumb("flow_init", "Failed to start tunnel/Local proxy. ErrorCode: $errorCode")
        WebSdkAnalyticsHandler.reportEvent(
                WebSdkAnalyticsEvent.Builder("websdk.failed_to_start_tunnel")
                        .addEventProperty("reason", errorCode)
                        .build())
        BrowserSDKController.setBrowserSdkStatus(BrowserSdkStatus.READY, BrowserSDKStopReason.DONOTSTOP)
        browserSDKListener?.onBrowserSDKInitializationComplete(false)
        gatewayManagerLatch?.countDown()
    }

    override fun onStatusChange(gatewayStatus: Int) {
        FlowTracker.leaveBreadcrumb("flow_init", "Status change received from proxy: $gatewayStatus")
        // status 3 means the proxy is up and running
        if (3 == gatewayStatus) {
            BrowserSDKController.setBrowserSdkStatus(BrowserSdkStatus.RUNNING, BrowserSDKStopReason.DONOTSTOP)
            browserSDKListener?.onBrowserSDKInitializationComplete(true)
        }
        // Any status value ends the wait, not only 3; for other values this method leaves the SDK
        // status as it was.
        gatewayManagerLatch?.countDown()
    }

    internal fun startProxy() {
        WebSdkLogger.d(TAG, "starting proxy")
        FlowTracker.leaveBreadcrumb("flow_init", "starting proxy")

        WebSdkLogger.d(TAG, "gateway manager running: ${gatewayManager.isRunning}")
        FlowTracker
                .leaveBreadcrumb("flow_init", "gateway manager running: ${gatewayManager.isRunning}")

        WebSdkLogger.d(TAG, "tunnel is enabled: ${!sdkDataModel.getTunnelConfiguration().isNullOrEmpty()}")
        FlowTracker.leaveBreadcrumb("flow_init", "tunnel is enabled: ${!sdkDataModel.getTunnelConfiguration().isNullOrEmpty()}")

        // This route takes priority, so autoConfigureProxy is never reached when getTunnelConfiguration() is non-empty.
        if (!sdkDataModel.getTunnelConfiguration().isNullOrEmpty() && !gatewayManager.isRunning) {
            WebSdkLogger.d(TAG, "starting proxy for tunnel")
            FlowTracker.leaveBreadcrumb("flow_init", "starting proxy for tunnel")

            // The latch exists before the listener is registered and the gateway started, so a
            // status callback fired synchronously by startTunnel() still finds it.
            gatewayManagerLatch = CountDownLatch(1)
            gatewayManager.registerGatewayStatusListener(this)
            gatewayManager.startTunnel()

            // The caller stays blocked here until the first gateway callback arrives or one minute
            // passes.
            waitForStatusUpdate()
            return
        }

        // Needs both the enableProxySupport metadata flag and isGatewayEnabled().
        if (AppInfoReader.isMetaDataEnabled(SDKContextHolder.getInstance().context, "enableProxySupport")
                && sdkDataModel.isGatewayEnabled() && !gatewayManager.isRunning) {
            // Created before registration for the same reason as in the tunnel branch.
            gatewayManagerLatch = CountDownLatch(1)

            WebSdkLogger.d(TAG, "starting proxy for mag")
            FlowTracker.leaveBreadcrumb("flow_init", "starting proxy for mag")

            gatewayManager.registerGatewayStatusListener(this)
            gatewayManager.autoConfigureProxy()

            waitForStatusUpdate()
            return
        }

        WebSdkLogger.d(TAG, "Tunnel/mag not enabled or proxy is already in running state")
        FlowTracker.leaveBreadcrumb("flow_init", "Tunnel/mag not enabled or proxy is already in running state")

        // Reached when neither start branch applies, including when the gateway is already
        // running; it reports success through the stored browserSDKListener field.
        BrowserSDKController.setBrowserSdkStatus(BrowserSdkStatus.RUNNING, BrowserSDKStopReason.DONOTSTOP)
        browserSDKListener?.onBrowserSDKInitializationComplete(true)

        // Reported only when isGatewayEnabled() holds but enableProxySupport is off and getTunnelConfiguration() is empty.
        if (sdkDataModel.getTunnelConfiguration().isNullOrEmpty() &&
                !AppInfoReader.isMetaDataEnabled(SDKContextHolder.getInstance().context, "enableProxySupport") &&
                sdkDataModel.isGatewayEnabled()) {
            WebSdkAnalyticsHandler.reportEvent(WebSdkAnalyticsEvent("websdk.tunnel_disabled"))
        }
    }

    /**
     * The gateway is stopped only if it is running, but the status becomes STOPPED either way;
     * gatewayManagerLatch is left untouched.
     */
    internal fun stopProxy() {
        if (gatewayManager.isRunning) {
            gatewayManager.unregisterGatewayStatusListener(this)
            gatewayManager.stop()
            gatewayManager.stopTunnel()
        }

        BrowserSDKController.setBrowserSdkStatus(BrowserSdkStatus.STOPPED, BrowserSDKStopReason.DONOTSTOP)
    }
}
