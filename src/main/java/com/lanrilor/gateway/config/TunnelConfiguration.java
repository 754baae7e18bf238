package com.lanrilor.gateway.config;

import android.text.TextUtils;

import com.lanrilor.gateway.enums.ProtocolScheme;
import com.lanrilor.gateway.enums.ProxySetupType;
import com.lanrilor.tunnelsdk.model.TrafficRuleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The tunnel gateway's configuration as the console sends it (TunnelSdkConfFetch parses and
 * caches it as JSON): the gateway's host and port, its root certificate, the traffic rules for
 * this app and the client certificate's SCEP token. ServerConfiguration hands it to the tunnel
 * SDK.
 */
public class TunnelConfiguration extends BaseGatewayConfig {

    private final String serverAddress;
    private final int serverPort;
    private String serverRoot = "";
    private String clientCertPrivate = "";
    private String clientCertPublic = "";
    private String clientCertGUID = "";
    private String scepTokenUrl = "";
    private String scepToken = "";
    private String deviceUDID = "";
    private String deviceName = "";
    private String locationIsocode = "";
    private int serverConnectionType = 0;
    private int logLevel = 0;
    private int onDemandServerConnTimeOut = 0;
    private final List<TrafficRuleInfo> trafficRules = new ArrayList<>();

    public TunnelConfiguration(String serverAddress, int serverPort) {
        super(ProtocolScheme.HTTPS, serverAddress, serverPort, ProxySetupType.TUNNEL);
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
    }

    /**
     * HTTP and HTTPS go through the tunnel; other schemes get null.
     */
    @Override
    public ProtocolConfig getProtocolConfig(ProtocolScheme proxyScheme) {
        switch (proxyScheme) {
            case HTTP:
            case HTTPS:
                return mProtocolConfig;
            default:
                return null;
        }
    }

    /**
     * A gateway host and port are required.
     */
    @Override
    public boolean isConfigurationValid() {
        return !TextUtils.isEmpty(serverAddress) && serverPort > 0;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getServerRoot() {
        return serverRoot;
    }

    public void setServerRoot(String serverRoot) {
        this.serverRoot = serverRoot;
    }

    public String getClientCertPrivate() {
        return clientCertPrivate;
    }

    public String getClientCertPublic() {
        return clientCertPublic;
    }

    public String getClientCertGUID() {
        return clientCertGUID;
    }

    public void setClientCertGUID(String clientCertGUID) {
        this.clientCertGUID = clientCertGUID;
    }

    public String getScepTokenUrl() {
        return scepTokenUrl;
    }

    public void setScepTokenUrl(String scepTokenUrl) {
        this.scepTokenUrl = scepTokenUrl;
    }

    public String getScepToken() {
        return scepToken;
    }

    public void setScepToken(String scepToken) {
        this.scepToken = scepToken;
    }

    public String getDeviceUDID() {
        return deviceUDID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getLocationIsocode() {
        return locationIsocode;
    }

    public int getServerConnectionType() {
        return serverConnectionType;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public int getOnDemandServerConnTimeOut() {
        return onDemandServerConnTimeOut;
    }

    public List<TrafficRuleInfo> getTrafficRules() {
        return trafficRules;
    }

    public TrafficRuleInfo[] getTrafficRulesArray() {
        return trafficRules.toArray(new TrafficRuleInfo[0]);
    }

    public void addTrafficRule(TrafficRuleInfo rule) {
        trafficRules.add(rule);
    }
}
