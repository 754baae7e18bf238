package com.lanrilor.gateway.datamodel;

import com.lanrilor.gateway.ConsoleVersion;
import com.lanrilor.gateway.enums.PacV2RoutingMode;
import com.lanrilor.gateway.enums.ProxySetupType;

/**
 * The gateway and proxy settings that GatewayConfigurationAdaptor builds the proxy configuration from.
 */
public interface IGatewayDataModel {
    byte[] getHmac();

    String getGroupId();

    ConsoleVersion getConsoleVersion();

    String getPacScript();

    boolean allowAllNonFQDNDomainsViaProxy();

    String getStdUser();

    String getStdPass();

    String getStdServer();

    String getUserAgent();

    int getStdPort();

    boolean getStdUseAuth();

    boolean getStdAutoConfig();

    String getAwHost();

    String getStdUrlSource();

    String getStdEnabled();

    String getAppTunnelDomains();

    String getPacV2Url();

    String getPacV2Script();

    PacV2RoutingMode getPacV2RoutingMode();

    boolean isProxyEnabled();

    ProxySetupType getProxySetupType();

    @Deprecated
    String getKerberosRealm();

    @Deprecated
    String getKdcServerIp();

    @Deprecated
    String getKKdcpServer();

    @Deprecated
    boolean getEnableKerberos();
}
