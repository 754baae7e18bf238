package tunnel

import com.lanrilor.gateway.GatewayManager
import com.lanrilor.sdk.context.SDKContextHolder

/**
 * Whether the tunnel's client certificate is already in place: the gateway's setup got past the
 * certificate stage (CERT_FETCHED or PROXY_STARTED).
 */
object ClientCertStatus {
    @JvmStatic
    fun isReady(): Boolean {
        val status = GatewayManager.getInstance(SDKContextHolder.getInstance().context).tunnelSdkSetupStatus
        return status == GatewayManager.TunnelSdkSetupStatus.CERT_FETCHED ||
                status == GatewayManager.TunnelSdkSetupStatus.PROXY_STARTED
    }
}
