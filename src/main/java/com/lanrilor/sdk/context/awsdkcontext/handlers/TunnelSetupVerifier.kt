/*
 * Holds an SDK handler chain until tunnel setup reaches a usable state, then passes the data model
 * on. handle stores the data model, reports progress and checks the gateway manager's setup
 * status. If there is no tunnel configuration, the chain continues at once. While the config or
 * certificate has been fetched, the verifier registers itself as a status listener, and onComplete
 * runs the same check again. A started proxy continues the chain, and any other status goes to
 * onFailed. dataModel is lateinit, so onComplete must not run before handle.
 */
package com.lanrilor.sdk.context.awsdkcontext.handlers

import com.lanrilor.gateway.GatewayManager
import com.lanrilor.gateway.GatewayManager.TunnelSdkSetupStatus
import com.lanrilor.gateway.ITunnelSdkStatusListener
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.SDKStatusCode
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.sdk.context.awsdkcontext.AwSdkContextImpl
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import app.util.Logger2

/**
 * Checks if tunnel setup is completed, if not waits for the tunnel setup to complete
 */
class TunnelSetupVerifier(
    private val tunnelConfigurationHandler: TunnelConfigHandler,
    private val callBack: AwSdkContextImpl.KeyStoreCallback,
) : SDKBaseHandler(), ITunnelSdkStatusListener {

    /**
     * Resolved lazily on the first status check, using the context held by SDKContextHolder.
     */
    private val gatewayManager by lazy {
        GatewayManager.getInstance(SDKContextHolder.getInstance().getContext())
    }
    private lateinit var dataModel: SDKDataModel

    private fun verifySetupStatus() {
        if (dataModel.getTunnelConfiguration().isNullOrEmpty()) {
            handleNextHandler(dataModel)
            return
        }
        Logger2.debug(LOG_TAG, "Tunnel sdk setup status: ${gatewayManager.tunnelSdkSetupStatus}")
        when (gatewayManager.tunnelSdkSetupStatus) {
            TunnelSdkSetupStatus.CONFIG_FETCHED, TunnelSdkSetupStatus.CERT_FETCHED -> {
                // Setup is still in progress, so nothing is forwarded yet; onComplete reruns this
                // check, and the listener is registered again on each recheck that lands here.
                tunnelConfigurationHandler.setStatusListener(this)
            }
            TunnelSdkSetupStatus.PROXY_STARTED -> {
                handleNextHandler(dataModel)
            }
            else -> {
                // Every other status counts as failure, using the exception recorded by the
                // gateway manager.
                onFailed(gatewayManager.sdkException)
            }
        }
    }

    private fun onFailed(e: LanriLorSDKException) {
        // A missing network is reported unchanged, whatever the skippable flag says.
        if(e.status == SDKStatusCode.SDK_CONTEXT_NO_NETWORK) {
            callBack.onFailed(e)
        } else {
            if (dataModel.isTunnelSetupSkippable()) {
                Logger2.debug(LOG_TAG, "Skipping tunnel setup when onFailed e: $e")
                // Clearing the flag stops a later failure on the same data model from being
                // skipped unless the flag is set again.
                dataModel.setTunnelSetupSkippable(false)
                handleNextHandler(dataModel)
            } else {
                // The original exception is replaced by a generic config fetch error.
                callBack.onFailed(
                    LanriLorSDKException(
                        SDKStatusCode.TUNNEL_SDK_CONFIG_FETCH_ERROR
                    )
                )
            }
        }
    }

    override fun handle(dataModel: SDKDataModel) {
        Logger2.debug(LOG_TAG, "Checking tunnel sdk setup status.")
        this.dataModel = dataModel
        reportProgress(dataModel)
        verifySetupStatus()
    }

    override fun onComplete() {
        Logger2.debug(LOG_TAG, "Tunnel setup complete callback received.")
        verifySetupStatus()
    }

    companion object {
        private const val LOG_TAG = "TunnelSetupVerify"
    }

}
