/*
 * Builds a signed GET request for a server's certificate pinning endpoint, attaching the HMAC
 * header at construction.
 */
package com.lanrilor.solleno;

import com.lanrilor.net.HMACHeader;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;

/**
 * Fetch Device Services Cert Pins
 */
public class DSPinnedPublicKeyMessage extends HttpGetMessage {
    private String serverHost;

    public DSPinnedPublicKeyMessage(HMACHeader hmacHeader, String serverHost) {
        super("");
        this.serverHost = serverHost;
        setHMACHeader(hmacHeader);
    }

    @Override
    public com.lanrilor.net.ServerUrl getServerAddress() {
        if (!serverHost.toLowerCase().startsWith("https://") &&
            !serverHost.toLowerCase().startsWith("http://")) {
            serverHost = "https://" + serverHost;
        }

        return ServerUrl.parse(serverHost + "/DeviceServices/CertificatePinningEndpoint", true);
    }
}
