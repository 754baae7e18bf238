/*
 * Holds the scheme, host and port of one proxy endpoint, with no setters and a constructor open
 * only to this package; validity is delegated to HostUtils.
 */
package com.lanrilor.gateway.config;

import com.lanrilor.gateway.enums.ProtocolScheme;

import common.HostUtils;

public class ProtocolConfig {

    private static final String PROXY_PORT_SEPARATOR = ":";

    private ProtocolScheme mProxyScheme;
    private String mProxyHost;
    private int mProxyPort;

    ProtocolConfig(ProtocolScheme proxyScheme, String proxyHost, int proxyPort) {
        this.mProxyScheme = proxyScheme;
        this.mProxyHost = proxyHost;
        this.mProxyPort = proxyPort;
    }

    public ProtocolScheme getProtocolScheme() {
        return mProxyScheme;
    }

    public String getProxyHost() {
        return mProxyHost;
    }

    public int getProxyPort() {
        return this.mProxyPort;
    }

    /**
     * Returns true if both host and port pass validation, false otherwise.
     */
    public boolean isValid() {
        return (HostUtils.isValidHost(mProxyHost) && HostUtils.isValidPort(mProxyPort));
    }

    public String stringify() {
        // Joins host and port with a colon, e.g. host proxy.local and port 8080 give
        // proxy.local:8080; no scheme is added, and a null host prints as null.
        return mProxyHost + PROXY_PORT_SEPARATOR + mProxyPort;
    }
}
