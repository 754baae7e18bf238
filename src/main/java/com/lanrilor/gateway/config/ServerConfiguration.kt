/*
 * Adapts a TunnelConfiguration to the TunnelServerConfig type of the tunnel SDK, so the SDK reads
 * server address, port, certificates, device identity, log level, timeout and rules through these
 * overrides. Most getters return the matching field of the wrapped configuration unchanged. The
 * device IP address is instead obtained from NetworkUtil with the stored Context, and PAC rules
 * are always empty.
 */
package com.lanrilor.gateway.config

import android.content.Context

import tunnel.net.NetworkUtil

import com.lanrilor.tunnelsdk.TunnelServerConfig
import com.lanrilor.tunnelsdk.model.PacRuleInfo
import com.lanrilor.tunnelsdk.model.TrafficRuleInfo

class ServerConfiguration(private val serverConfig: TunnelConfiguration,
                     private val context: Context) : TunnelServerConfig() {

    override fun getAddress(): String {
        return serverConfig.serverAddress
    }

    override fun getClientCertificatePrivate(): String {
        return serverConfig.clientCertPrivate
    }

    override fun getClientCertificatePublic(): String {
        return serverConfig.clientCertPublic
    }

    override fun getConnectionType(): Int {
        return serverConfig.serverConnectionType
    }

    override fun getDeviceId(): String {
        return serverConfig.deviceUDID
    }

    override fun getDeviceIpAddress(): String {
        // Not cached: NetworkUtil is asked on every call, not once at construction.
        return NetworkUtil.getLocalIpAddress(context)
    }

    override fun getDeviceName(): String {
        return serverConfig.deviceName
    }

   override fun getLocationIsoCode(): String {
        return serverConfig.locationIsocode
    }

    override fun getLogLevel(): Int {
        return serverConfig.logLevel
    }

    override fun getOnDemandServerConnTimeout(): Int {
        return serverConfig.onDemandServerConnTimeOut
    }

    override fun getPacRules(): Array<PacRuleInfo> {
        // Returns a new empty array on each call. Traffic rules, by contrast, come from the
        // wrapped configuration.
        return arrayOf()
    }

    override fun getPort(): Int {
        return serverConfig.serverPort
    }

    override fun getServerRootCertificate(): String {
        return serverConfig.serverRoot
    }

    override fun getTrafficRules(): Array<TrafficRuleInfo> {
        return serverConfig.trafficRulesArray
    }

    /**
     * Hands callers the same TunnelConfiguration instance that every delegating getter here reads
     * from.
     */
    fun getTunnelConfiguration(): TunnelConfiguration{
        return serverConfig
    }

    override fun isConfigurationValid(): Boolean {
        return serverConfig.isConfigurationValid
    }

}
