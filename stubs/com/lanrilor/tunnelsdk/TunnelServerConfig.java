// Stand-in for the tunnel SDK (not served): the server configuration the SDK reads through these
// getters; the app's ServerConfiguration implements it over TunnelConfiguration.
package com.lanrilor.tunnelsdk;

import com.lanrilor.tunnelsdk.model.PacRuleInfo;
import com.lanrilor.tunnelsdk.model.TrafficRuleInfo;

public abstract class TunnelServerConfig {
    public abstract String getAddress();
    public abstract int getPort();
    public abstract String getServerRootCertificate();
    public abstract String getClientCertificatePrivate();
    public abstract String getClientCertificatePublic();
    public abstract int getConnectionType();
    public abstract String getDeviceId();
    public abstract String getDeviceIpAddress();
    public abstract String getDeviceName();
    public abstract String getLocationIsoCode();
    public abstract int getLogLevel();
    public abstract int getOnDemandServerConnTimeout();
    public abstract PacRuleInfo[] getPacRules();
    public abstract TrafficRuleInfo[] getTrafficRules();
    public abstract boolean isConfigurationValid();
}
