/*
 * Requests the certificate pins for one host from an auto discovery lookup service and keeps the
 * reply. The lookup address is chosen once per class load, between a staging and a production
 * endpoint. The host is appended to it when the request address is built. After the request is
 * sent, onResponse decides success, and callers then read isFetchSucceeded and getResponseBody.
 */
package com.lanrilor.solleno;

import app.util.ComplianceUrlBuilder;
import com.lanrilor.core.Preconditions2;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.ServerUrl;
import app.util.Logger2;

/**
 * Fetch Auto Discovery Cert Pins
 */
public class ADPinnedPublicKeyMessage extends HttpGetMessage {
    private static final String logTag = ADPinnedPublicKeyMessage.class.getSimpleName();

    /**
     * Static, so every instance uses the endpoint picked in the static block.
     */
    private static String autoDiscoveryUrl;

    private String host;
    private boolean fetchSucceeded = false;
    private String responseBody;

    public boolean isFetchSucceeded() {
        return fetchSucceeded;
    }

    public String getResponseBody() {
        return responseBody;
    }

    static {
        if (ComplianceUrlBuilder.isStagingEnvironment()) {
            autoDiscoveryUrl = "https://qa.lookup.example/autodiscovery/HostRegistry.aws?URL=";
        } else {
            autoDiscoveryUrl = "https://lookup.example/autodiscovery/HostRegistry.aws?URL=";
        }
    }

    public ADPinnedPublicKeyMessage(String host) {
        super("");
        this.host = host;
    }

    @Override
    public com.lanrilor.net.ServerUrl getServerAddress() {
        // The host is concatenated directly after the query parameter.
        return ServerUrl.parse((autoDiscoveryUrl + host), true);
    }

    @Override
    protected TrustType getTrustType() {
        // Selects the trust handling used for auto discovery connections.
        return TrustType.AUTO_DISCOVERY;
    }

    @Override
    public void onResponse(byte[] responseData) {
        Preconditions2.checkNotNull(responseData);
        String response = new String(responseData);
        // A blank or whitespace-only reply counts as failure.
        if ("".equalsIgnoreCase(response.trim())) {
            Logger2.debug(logTag, "ADPinnedPublicKeyMessage - Empty response from server.");
            fetchSucceeded = false;
        } else if (response.contains("unexpected error occurred")) {
            Logger2.debug(logTag, "ADPinnedPublicKeyMessage - An error occurred during AD pinned cert fetch.");
            fetchSucceeded = false;
        } else {
            fetchSucceeded = true;
            // Only a successful reply replaces the stored body; a failure leaves any earlier body
            // in place.
            responseBody = response;
            Logger2.info(logTag, "ADPinnedPublicKeyMessage - Response received successfully");
            Logger2.verbose(logTag, String.format("ADPinnedPublicKeyMessage - Response: %s", response));
        }
    }
}
