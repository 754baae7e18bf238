package com.bradaria.websdk

import com.lanrilor.proxy.littleproxy.DirectAccessUrlChecker
import com.lanrilor.sdk.SDKClearAction
import com.lanrilor.sdk.context.SDKContextHolder
import com.bradaria.websdk.analytics.FlowTracker
import com.bradaria.websdk.daggerDi.BrowserSdkComponent
import com.bradaria.websdk.daggerDi.DaggerBrowserSdkComponent
import com.bradaria.websdk.hub.BrowserSDKListener
import com.bradaria.websdk.logging.DefaultLogger
import com.bradaria.websdk.logging.LoggerFactory
import com.bradaria.websdk.logging.WebSdkLogger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private const val TAG = "BrowserSDKController"

/**
 * A singleton object responsible for controlling the state and lifecycle of the Browser SDK.
 *
 * This controller manages the initialization, status tracking, and listener management for the Browser SDK.
 * It provides methods to start, stop, and reset the SDK, as well as to add or remove status change listeners.
 */
object BrowserSDKController : CoroutineScope {

    // job used to cancel all coroutines running in this class
    private val parentJob = SupervisorJob()

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        WebSdkLogger.e(TAG, "Error while notifying the SDK status change", exception)
    }

    /**
     * Listener callbacks run on the main thread. The SupervisorJob keeps one failing callback from
     * cancelling the others, and the handler logs such failures.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob + exceptionHandler

    internal var browserSDKConfig = BrowserSDKConfig()

    /**
     * The component is built on first access, not when the object loads.
     */
    internal val browserSdkComponent: BrowserSdkComponent by lazy {
        DaggerBrowserSdkComponent.create()
    }

    /**
     * Holds the current status of the SDK.
     */
    internal var browserSdkStatus: BrowserSdkStatus = BrowserSdkStatus.NOT_INITIALISED

    var stopReason = BrowserSDKStopReason.DONOTSTOP

    private val sdkStatusChangeListeners: MutableSet<BrowserSdkStatusChangeListener> =
        mutableSetOf()

    /**
     * Returns the current status of the SDK.
     */
    @Synchronized
    fun getBrowserSdkStatus(): BrowserSdkStatus {
        return browserSdkStatus
    }

    /**
     * Notifies registered listeners about a change in the SDK status.
     *
     * @param status The new status to be broadcasted.
     */
    @Synchronized
    private fun notifyStatusChanged(status: BrowserSdkStatus, stopReason: BrowserSDKStopReason) {
        WebSdkLogger.d(TAG, "Updating the status to $status and reason: $stopReason")

        // Each listener gets its own coroutine, so callbacks run later on Main, outside this lock.
        // Each one receives the status and reason captured here, even if the status changes again
        // before it runs.
        sdkStatusChangeListeners.forEach { listener ->
            launch {
                listener.onStatusChanged(status, stopReason)
            }
        }
    }

    /**
     * Adds a listener to receive notifications about SDK status changes.
     *
     * @param listener The listener to be added.
     */
    @Synchronized
    fun addListener(listener: BrowserSdkStatusChangeListener) {
        sdkStatusChangeListeners.add(listener)
    }


    /**
     * Initializes the Browser SDK with optional configuration and listeners.
     *
     * @param config An optional [BrowserSDKConfig] for configuring the SDK. If null, a default configuration is used.
     * @param browserSDKListener An optional [BrowserSDKListener] to handle proxy input requests.
     * @param sdkStatus The desired initial status of the Browser SDK.
     * @param stopReason The reason for stopping the Browser SDK, if applicable.
     * @param loadNwLibKoinModule A boolean flag indicating whether to load the Koin module for dependency injection. Default is true.
     *
     * This function performs the following actions:
     * - Loads the Koin module for dependency injection if [loadNwLibKoinModule] is true.
     * - Leaves a breadcrumb for analytics purposes.
     * - Sets the initial status of the Browser SDK.
     * - Sets up a default logger if no enabled loggers are present.
     * - Replaces the current configuration with the provided one, or with a default one.
     * - Initializes the Browser SDK proxy manager if the status is not [BrowserSdkStatus.SKIPPED_INIT].
     */

    fun bootstrap(
        config: BrowserSDKConfig? = null,
        browserSDKListener: BrowserSDKListener? = null,
        sdkStatus: BrowserSdkStatus = BrowserSdkStatus.INITIALIZING,
        stopReason: BrowserSDKStopReason = BrowserSDKStopReason.UNKNOWN,
        loadNwLibKoinModule: Boolean = true,
    ) {

        WebSdkLogger.d(TAG, "BrowserSdk bootstrap called")

        if (loadNwLibKoinModule) {
            WebSdkLogger.d(TAG, "Loading NWLibKoinModule")
            gateway.di.KoinModuleLoader.loadModule()
        }

        FlowTracker.leaveBreadcrumb("flow_init", "BrowserSdk bootstrap called")
        // Listeners are notified before the config is replaced and before the proxy is
        // initialised.
        setBrowserSdkStatus(sdkStatus, stopReason)
        // A default logger is registered only when no logger is enabled, so repeated bootstraps do
        // not stack defaults.
        if(LoggerFactory.getEnabledLoggers().isEmpty()){
            LoggerFactory.registerLogger(DefaultLogger())
        }

        // Use the default config when none is provided
        DirectAccessUrlChecker.directAccessUrls.removeAll(browserSDKConfig.domainsToBypassTunnel)
        browserSDKConfig = config ?: BrowserSDKConfig()
        // Register the domains that bypass the tunnel
        DirectAccessUrlChecker.directAccessUrls.addAll(browserSDKConfig.domainsToBypassTunnel)

        // SKIPPED_INIT still records the status, logger and config but never starts the proxy
        // manager.
        if (sdkStatus != BrowserSdkStatus.SKIPPED_INIT) {
            BrowserSDKProxyManager.initialize(browserSDKListener)
        }
    }

    /**
     * Refreshes the Browser SDK proxy settings without re-initializing the entire SDK.
     *
     * This method updates the Browser SDK configuration with the provided settings and refreshes the proxy.
     *
     * @param config An optional [BrowserSDKConfig] containing the new configuration settings.
     *               If null, a default configuration is used.
     * @param browserSDKListener An optional [BrowserSDKListener] to handle proxy input requests.
     */
    fun refresh(config: BrowserSDKConfig?, browserSDKListener: BrowserSDKListener? = null) {
        DirectAccessUrlChecker.directAccessUrls.removeAll(browserSDKConfig.domainsToBypassTunnel)
        browserSDKConfig = config ?: BrowserSDKConfig()
        // Register the domains that bypass the tunnel
        DirectAccessUrlChecker.directAccessUrls.addAll(browserSDKConfig.domainsToBypassTunnel)
        BrowserSDKProxyManager.refreshProxy(browserSDKListener)
    }

    /**
     * Removes all listeners from receiving notifications about SDK status changes.
     */
    @Synchronized
    internal fun removeAllListeners() {
        sdkStatusChangeListeners.clear()
    }

    /**
     * Removes a specific listener from receiving SDK status change notifications.
     *
     * @param listener The [BrowserSdkStatusChangeListener] to be removed.
     * @return `true` if the listener was removed, `false` otherwise.
     */
    @Synchronized
    fun removeListener(listener: BrowserSdkStatusChangeListener): Boolean {
        return sdkStatusChangeListeners.remove(listener)
    }

    /**
     * Resets the Browser SDK and related SDK components to their initial state.
     * This method stops the Browser SDK, clears SDK configurations, and resets related SDK components.
     */
    fun reset() {

        WebSdkLogger.d(
            TAG,
            "Resetting from browsersdk status: ${BrowserSDKController.browserSdkStatus}"
        )

        // The SDK must be stopped first, while the status still reads RUNNING, so the proxy is
        // shut down before the SDK configuration and context are cleared.
        stopBrowserSdk()
        SDKContextHolder.getInstance().getClearAction().clearConfiguration(SDKClearAction.Type.SDK)
        SDKContextHolder.clearInstance()
    }

    /**
     * Restarts the Browser SDK proxy when the SDK is ready.
     *
     */
    fun resume() {
        // Calls in any status other than READY are ignored.
        if (browserSdkStatus == BrowserSdkStatus.READY) {
            BrowserSDKProxyManager.startProxy()
        }
    }

    /**
     * Sets the current status of the SDK and notifies listeners if the status has changed.
     *
     * @param status The new status to be set.
     */
    @Synchronized
    fun setBrowserSdkStatus(status: BrowserSdkStatus, stopReason: BrowserSDKStopReason = BrowserSDKStopReason.UNKNOWN) {
        val previousStatus = browserSdkStatus
        var isStopReasonChanged = false
        // UNKNOWN never replaces the stored reason. A new known reason still triggers a
        // notification when the status itself is unchanged, for example READY to READY with a
        // different reason.
        if (stopReason != BrowserSDKStopReason.UNKNOWN && this.stopReason != stopReason) {
            this.stopReason = stopReason
            //Set the stop reason even if the status is the same
            isStopReasonChanged = true
        }
        // The status is always stored, but listeners hear about it only when the status or the
        // reason actually changed.
        this.browserSdkStatus = status
        if (previousStatus != status || isStopReasonChanged) {
            notifyStatusChanged(status, stopReason = this.stopReason)
        }
    }

    fun stopBrowserSdk() {
        // The proxy is stopped only from RUNNING. The config and status are reset whatever the
        // current status is.
        if (browserSdkStatus == BrowserSdkStatus.RUNNING) {
            BrowserSDKProxyManager.stopProxy()
        }
        DirectAccessUrlChecker.directAccessUrls.removeAll(browserSDKConfig.domainsToBypassTunnel)
        browserSDKConfig = BrowserSDKConfig()
        // DONOTSTOP is not UNKNOWN, so it overwrites any earlier stop reason and notifies
        // listeners if that reason differed.
        setBrowserSdkStatus(BrowserSdkStatus.NOT_INITIALISED,  BrowserSDKStopReason.DONOTSTOP)
    }

    fun stopLoading(reason: BrowserSDKStopReason) {
        // Only the reason is stored. This write does not notify listeners, does not change the
        // status and does not take the lock.
        this.stopReason = reason

    }

}
