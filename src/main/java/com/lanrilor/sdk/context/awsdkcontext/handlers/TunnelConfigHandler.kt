/*
 * Chain step that, when the data model names a certificate alias and no client certificate is
 * ready, fetches the tunnel configuration, then the client certificate, then starts the tunnel
 * through the gateway manager. Fetch results come back through onSuccess and onFailed, tagged with
 * request code 0 for the configuration and 1 for the certificate. Gateway progress comes back
 * through onStatusChange and onError. Failure, gateway status 3, and an already running gateway
 * each set a setup status, start the tunnel helper and notify the optional status listener. handle
 * calls the next handler as soon as fetchConfig returns, whether or not a callback has arrived.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers

import com.lanrilor.gateway.GatewayException
import com.lanrilor.gateway.GatewayManager
import com.lanrilor.gateway.IGatewayStatusListener
import com.lanrilor.gateway.ITunnelSdkStatusListener
import com.lanrilor.gateway.config.ServerConfiguration
import com.lanrilor.gateway.config.TunnelConfiguration
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.SDKStatusCode
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.context.awsdkcontext.TunnelConfigFetcher
import com.lanrilor.tunnel.TunnelManager
import app.tunnel.cert.ClientCertFetcher
import tunnel.ClientCertStatus
import app.util.Logger2 as Logger

/**
 * Fetches the tunnel configuration and client certificate, then starts the tunnel.
 */
class TunnelConfigHandler : SDKBaseHandler(), AwSdkContextImpl.KeyStoreCallback, IGatewayStatusListener {
    companion object {
        private const val TAG = "TunnelConfigHandler"
    }

    /**
     * The gateway manager is created lazily on first use, but the tunnel manager is obtained in
     * init, so SDKContextHolder must already hold a context when this handler is constructed.
     */
    private val gatewayManagerLazy: Lazy<GatewayManager> =
        lazy { GatewayManager.getInstance(SDKContextHolder.getInstance().context) }
    private val tunnelManager: TunnelManager
    private var statusListener: ITunnelSdkStatusListener? = null
    private var dataModel: SDKDataModel? = null

    private val gatewayManager: GatewayManager
        get() = gatewayManagerLazy.value

    init {
        tunnelManager = TunnelManager.getInstance(SDKContextHolder.getInstance().context)
    }

    override fun handle(dataModel: SDKDataModel) {
        Logger.debug(TAG, "Tunnel config handler.")
        this.dataModel = dataModel
        reportProgress(dataModel)
        val certificateAlias = dataModel.getCertificateAlias()
        // For example, alias "vpn" with no ready certificate starts a fetch; a null or empty
        // alias, or a ready certificate, goes straight to the next handler.
        val needsConfigFetch = !certificateAlias.isNullOrEmpty() &&
                !ClientCertStatus.isReady()
        if (needsConfigFetch) {
            Logger.debug(TAG, "Initiating Tunnel config fetch.")
            gatewayManager.setTunnelSdkSetupStatus(
                GatewayManager.TunnelSdkSetupStatus.CONFIG_FETCHED
            )
            val configFetcher: TunnelConfigFetcher = TunnelConfigFetcher()
            try {
                // Request code 0 makes onSuccess start the client certificate fetch next; a
                // LanriLorSDKException thrown here goes through onFailed, just like a failure
                // reported later.
                configFetcher.fetchConfig(
                    0,
                    this,
                    SDKContextHolder.getInstance().context,
                    dataModel
                )
            } catch (sdkExcept: LanriLorSDKException) {
                onFailed(sdkExcept)
            }
        }
        handleNextHandler(dataModel)
    }

    /**
     * Records FAILED and the exception on the gateway manager, still starts the tunnel helper, and
     * removes this handler as a gateway listener; a GatewayException while unregistering is only
     * logged.
     */
    override fun onFailed(e: LanriLorSDKException) {
        Logger.error(TAG, "Error while fetching tunnel config.", e)
        gatewayManager.setTunnelSdkSetupStatus(
            GatewayManager.TunnelSdkSetupStatus.FAILED
        )
        gatewayManager.setSdkException(e)
        statusListener?.onComplete()
        tunnelManager.startHelper()
        unregister()
    }

    override fun onSuccess(result: Int, msg: Any?) {
        // A msg that is not a TunnelConfiguration counts as a config fetch error whatever the
        // result code; with a TunnelConfiguration, results other than 0 and 1 leave the status
        // unchanged.
        if (msg is TunnelConfiguration) {
            when (result) {
                0 -> {
                    Logger.debug(TAG, "Tunnel sdk config fetched successfully. Fetching client cert.")
                    val clientCertFetcher = ClientCertFetcher()
                    // Request code 1 routes the certificate result back to the branch below, which
                    // validates the configuration and starts the tunnel.
                    clientCertFetcher.ensureClientCert(
                        1, this, msg,
                        SDKContextHolder.getInstance().context
                    )
                    return
                }
                1 -> {
                    Logger.debug(TAG, "Tunnel sdk config and client cert fetched successfully.")
                    gatewayManager.setTunnelSdkSetupStatus(GatewayManager.TunnelSdkSetupStatus.CERT_FETCHED)
                    val config =
                        ServerConfiguration(
                            msg, SDKContextHolder.getInstance().context
                        )
                    // An invalid configuration fails after CERT_FETCHED was already set, so the
                    // status is replaced with FAILED.
                    if (!tunnelManager.isConfigValid(config)) {
                        onFailed(
                            LanriLorSDKException(
                                SDKStatusCode.TUNNEL_SDK_CONFIG_FETCH_ERROR
                            )
                        )
                        return
                    }
                    // The tunnel is loaded and started only if the gateway is not already running.
                    // Otherwise this stage marks the proxy as started and notifies statusListener.
                    val isGatewaySetupComplete = !gatewayManager.isRunning()
                    if (isGatewaySetupComplete) {
                        gatewayManager.loadConfiguration(config.getTunnelConfiguration())
                        // The listener is registered before startTunnel so that status changes
                        // raised while the tunnel starts reach onStatusChange; it is removed on
                        // status 3 or on failure.
                        gatewayManager.registerGatewayStatusListener(this)
                        gatewayManager.startTunnel()
                    } else {
                        gatewayManager.setTunnelSdkSetupStatus(
                            GatewayManager.TunnelSdkSetupStatus.PROXY_STARTED
                        )
                        tunnelManager.startHelper()
                        statusListener?.onComplete()
                    }
                }
            }
        } else {
            Logger.warning(TAG, "Result not an instance of TunnelConfiguration.")
            onFailed(
                LanriLorSDKException(
                    SDKStatusCode.TUNNEL_SDK_CONFIG_FETCH_ERROR
                )
            )
        }
    }

    override fun onStatusChange(gatewayStatus: Int) {
        Logger.debug(
            TAG,
            "Tunnel sdk proxy Status changed to gatewayStatus:$gatewayStatus"
        )
        // Only status 3 is acted on; every other status is logged and ignored, and the listener
        // stays registered.
        if (gatewayStatus == 3) {
            gatewayManager.setTunnelSdkSetupStatus(
                GatewayManager.TunnelSdkSetupStatus.PROXY_STARTED
            )
            unregister()
            tunnelManager.startHelper()
            statusListener?.onComplete()
        }
    }

    /**
     * Every gateway error code maps to TUNNEL_OR_LP_FAILED_TO_START, so the specific errorCode is
     * kept only in the log.
     */
    override fun onError(errorCode: Int) {
        Logger.warning(
            TAG,
            "Tunnel or local proxy failed to start, errorCode: $errorCode"
        )
        onFailed(
            LanriLorSDKException(
                SDKStatusCode.TUNNEL_OR_LP_FAILED_TO_START
            )
        )
    }

    private fun unregister() {
        try {
            gatewayManager.unregisterGatewayStatusListener(this)
        } catch (e: GatewayException) {
            Logger.warning(TAG, "exception while unRegistering gateway listener")
        }
    }

    /**
     * The field is nullable, so completion goes unreported unless a listener is set before the
     * callbacks finish.
     */
    fun setStatusListener(statusListener: ITunnelSdkStatusListener) {
        this.statusListener = statusListener
    }
}
